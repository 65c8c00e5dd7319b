// Stand-in for the vehicle plate keyboard (com.parkingwang.keyboard), written from its callers: a small working replacement of the called members.
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.parkingwang.keyboard.view.InputView;

/**
 * A key grid shown at the bottom of the activity when the input view is tapped: province short
 * names for the first character, then letters and digits; a delete key and a done key.
 */
public class PopupKeyboard {

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private static final int COLUMNS = 10;

    private final Context mContext;
    private final LinearLayout mKeyboardView;
    private InputView mInputView;
    private KeyboardInputController mController;
    private boolean mProvinceKeys;

    public PopupKeyboard(Context context) {
        mContext = context;
        mKeyboardView = new LinearLayout(context);
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setBackgroundColor(Color.rgb(0xd1, 0xd5, 0xdb));
        mKeyboardView.setClickable(true);
    }

    /** Shows the keyboard in the activity when the input view is tapped. */
    public void attach(InputView inputView, Activity activity) {
        mInputView = inputView;
        mController = new KeyboardInputController(inputView);
        inputView.setOnClickListener(v -> show(activity));
    }

    public KeyboardInputController getController() {
        return mController;
    }

    private void show(Activity activity) {
        buildKeys();
        if (mKeyboardView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mKeyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private void hide() {
        if (mKeyboardView.getParent() != null) {
            ((ViewGroup) mKeyboardView.getParent()).removeView(mKeyboardView);
        }
    }

    private void buildKeys() {
        mProvinceKeys = mInputView.getNumber().isEmpty();
        mKeyboardView.removeAllViews();
        // This stub has only two key sets: province names while the number is empty, and digits
        // and letters for every later cell; the library's keyboard changes its keys by cell
        // position and plate type and also offers further special characters.
        String keys = mProvinceKeys ? PROVINCES : LETTERS;
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            if (i % COLUMNS == 0) {
                row = addRow();
            }
            String key = String.valueOf(keys.charAt(i));
            addKey(row, key, v -> type(mInputView.getNumber() + key));
        }
        for (int i = keys.length() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            addKey(row, "", null).setVisibility(View.INVISIBLE);
        }
        row = addRow();
        addKey(row, "删除", v -> {
            String number = mInputView.getNumber();
            if (!number.isEmpty()) {
                type(number.substring(0, number.length() - 1));
            }
        });
        addKey(row, "完成", v -> hide());
    }

    private void type(String number) {
        mInputView.updateNumber(number);
        if (mProvinceKeys != mInputView.getNumber().isEmpty()) {
            buildKeys();
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(mContext);
        mKeyboardView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private Button addKey(LinearLayout row, String text, View.OnClickListener listener) {
        Button key = new Button(mContext);
        key.setText(text);
        key.setAllCaps(false);
        key.setMinWidth(0);
        key.setMinimumWidth(0);
        key.setPadding(0, 0, 0, 0);
        key.setOnClickListener(listener);
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }
}
