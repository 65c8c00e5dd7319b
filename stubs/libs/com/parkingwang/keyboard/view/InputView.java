// Stand-in for the vehicle plate keyboard (com.parkingwang.keyboard), written from its callers: a small working replacement of the called members.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.OnInputChangedListener;

import java.util.ArrayList;
import java.util.List;

/** A row of plate cells: 7, or 8 with the 8th (new energy) cell visible. */
public class InputView extends LinearLayout {

    /**
     * The cells are plain text views with no selected cell, so input always goes to the end of the
     * number; in the library's view a tapped cell is selected and can be edited on its own.
     */
    private final TextView[] mCells = new TextView[8];
    private final List<OnInputChangedListener> mListeners = new ArrayList<>();
    private String mNumber = "";
    private boolean mCompleted;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke((int) density, i == 7 ? Color.rgb(0x2e, 0xb8, 0x5c) : Color.GRAY);
            border.setCornerRadius(4 * density);
            cell.setBackground(border);
            LayoutParams params = new LayoutParams(0, (int) (44 * density), 1f);
            params.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
            addView(cell, params);
            mCells[i] = cell;
        }
        mCells[7].setVisibility(GONE);
    }

    public void set8thVisibility(boolean visible) {
        mCells[7].setVisibility(visible ? VISIBLE : GONE);
        show(mNumber, false);
    }

    public String getNumber() {
        return mNumber;
    }

    /** Sets the plate as if typed (cut to the visible cells) and tells the listeners. */
    public void updateNumber(String number) {
        show(number, true);
    }

    /** Listeners told of every change of the number. */
    public void addOnInputChangedListener(OnInputChangedListener listener) {
        mListeners.add(listener);
    }

    private void show(String number, boolean typed) {
        int size = mCells[7].getVisibility() == VISIBLE ? 8 : 7;
        String shown = number.length() > size ? number.substring(0, size) : number;
        boolean completed = shown.length() == size;
        boolean changed = !shown.equals(mNumber) || completed != mCompleted;
        mNumber = shown;
        mCompleted = completed;
        for (int i = 0; i < mCells.length; i++) {
            mCells[i].setText(i < shown.length() ? String.valueOf(shown.charAt(i)) : "");
        }
        if (!typed && !changed) {
            return;
        }
        for (OnInputChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onChanged(shown, completed);
        }
        if (completed) {
            for (OnInputChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onCompleted(shown, true);
            }
        }
    }
}
