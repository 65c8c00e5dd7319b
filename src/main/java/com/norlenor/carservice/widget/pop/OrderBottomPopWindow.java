/*
 * Lays out a full-width bottom popup in code: an amount line, three payment rows and a pay button.
 * A tap on a row highlights that row alone and reports its index to the listener. The pay button
 * closes the popup and then calls goToPay. setWalletText fills the amount and wallet rows, first
 * from the constructor and again whenever the caller has new figures.
 */
package com.norlenor.carservice.widget.pop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

/**
 * Bottom popup to pay an amount: Alipay (0), WeChat (1) or wallet (2), then "确认支付".
 */
public class OrderBottomPopWindow extends PopupWindow {

    public interface OnPlatformSelectListener {
        void onSelect(int index);

        void goToPay();
    }

    private final TextView amount;
    private final TextView[] ways = new TextView[3];

    public OrderBottomPopWindow(AppCompatActivity activity, int userMoney, OnPlatformSelectListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 40);
        amount = text(root, "");
        amount.setTextSize(20);
        // The wallet row starts with empty text; setWalletText writes its label with the balance.
        String[] names = {"支付宝", "微信", ""};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ways[i] = text(root, names[i]);
            ways[i].setOnClickListener(v -> {
                // Selection and highlight are reset on all three rows, so at most one row is
                // selected at a time.
                for (TextView way : ways) way.setSelected(way == v);
                for (TextView way : ways) way.setBackgroundColor(way == v ? 0xFFDCEBFB : Color.WHITE);
                listener.onSelect(index);
            });
        }
        TextView pay = text(root, "确认支付");
        pay.setTextColor(Color.WHITE);
        pay.setBackgroundColor(0xFF218FF0);
        pay.setOnClickListener(v -> {
            dismiss();
            listener.goToPay();
        });
        // Must run after the loop, since it writes into ways[2]; the amount starts out as ¥0.00.
        setWalletText(userMoney, "0.00");
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches dismiss the popup, and being focusable lets it take key events such as
        // back.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private static TextView text(LinearLayout root, String text) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(0xFF070D38);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 30, 0, 30);
        root.addView(view);
        return view;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** The wallet balance (cents) and the amount to pay (yuan text). */
    public void setWalletText(int userMoney, String amountText) {
        amount.setText("¥" + amountText);
        // Cents become yuan with two decimals: 1234 shows as 12.34 and 5 as 0.05.
        ways[2].setText("钱包 (余额: " + new DecimalFormat("0.00").format(userMoney / 100f) + ")");
    }
}
