/*
 * Builds a padded vertical column in code with a title line. setData picks the title text from the
 * bean's type, and setOnClickBottomListener appends three text buttons, each wired to one listener
 * callback; both return the dialog for chaining.
 */
package com.norlenor.carservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlenor.carservice.ben.BindQrCodeBean;

/**
 * Shown after a scanned code was bound: see the coupons (type 1), go and pay for parking, or close.
 */
public class ScanCouponDialog extends Dialog {
    private final LinearLayout root;
    private final TextView title;

    public ScanCouponDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        title = new TextView(context);
        root.addView(title);
        setContentView(root);
    }

    public ScanCouponDialog setData(BindQrCodeBean bean) {
        // Type 1 shows the coupon-received title; every other type, including 0, shows the
        // binding-succeeded title.
        title.setText(bean.getType() == 1 ? "优惠券已领取" : "绑定成功");
        return this;
    }

    /**
     * Each call appends three new buttons under the title, so calling it twice shows six.
     */
    public ScanCouponDialog setOnClickBottomListener(OnClickBottomListener listener) {
        button("查看优惠券").setOnClickListener(v -> listener.onCheckCouponClick());
        button("去停车缴费").setOnClickListener(v -> listener.onGoParkClick());
        button("关闭").setOnClickListener(v -> listener.onDeleteClick());
        return this;
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(0, 30, 0, 0);
        root.addView(view);
        return view;
    }

    public interface OnClickBottomListener {
        void onCheckCouponClick();

        void onGoParkClick();

        void onDeleteClick();
    }
}
