/*
 * Builds its layout in code rather than from XML: a vertical column with a fixed-size image over a
 * padded close text. setImgBg loads a remote image into that view with Glide, and
 * setOnClickBottomListener routes taps on the image and on the close text to the listener's two
 * callbacks.
 */
package com.norlenor.carservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlenor.carservice.R;

/**
 * Home pop-up ad: its image (a tap opens it) and a close button.
 */
public class PushDialog extends Dialog {
    private final ImageView image;
    private final TextView close;

    public PushDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(context);
        image.setContentDescription("活动");
        image.setBackgroundResource(R.color.color_a81b1b);
        // LayoutParams take raw pixels, so the image keeps the same pixel size on every screen
        // density.
        root.addView(image, new LinearLayout.LayoutParams(600, 800));
        close = new TextView(context);
        close.setText("关闭");
        close.setPadding(0, 30, 0, 30);
        root.addView(close);
        setContentView(root);
    }

    public void setImgBg(String url) {
        Glide.with(getContext()).load(url).into(image);
    }

    public PushDialog setOnClickBottomListener(OnClickBottomListener listener) {
        image.setOnClickListener(v -> listener.onCheckCouponClick());
        close.setOnClickListener(v -> listener.onDeleteClick());
        return this;
    }

    public interface OnClickBottomListener {
        void onCheckCouponClick();

        void onDeleteClick();
    }
}
