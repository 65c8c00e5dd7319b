// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers: a small working replacement of the called members.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** Collects the picker's settings; only range, date and the custom layout change what it does. */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public Calendar start, end, date;
    public int layoutRes;
    public CustomListener customListener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * These setters return the builder and ignore their arguments in this stub, unlike
     * Android-PickerView, where they choose which year-to-second columns are shown and set
     * colours, text size, labels, cycling and dialog behaviour.
     */
    public TimePickerBuilder setType(boolean[] type) { return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float f) { return this; }
    public TimePickerBuilder setTextColorCenter(int color) { return this; }
    public TimePickerBuilder setDividerColor(int color) { return this; }
    public TimePickerBuilder setContentTextSize(int size) { return this; }
    public TimePickerBuilder setItemVisibleCount(int count) { return this; }
    public TimePickerBuilder isAlphaGradient(boolean b) { return this; }
    public TimePickerBuilder isCenterLabel(boolean b) { return this; }
    public TimePickerBuilder setOutSideCancelable(boolean b) { return this; }
    public TimePickerBuilder isCyclic(boolean b) { return this; }
    public TimePickerBuilder isDialog(boolean b) { return this; }

    public TimePickerBuilder setLabel(String y, String m, String d, String h, String min, String s) { return this; }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        this.layoutRes = res;
        this.customListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
