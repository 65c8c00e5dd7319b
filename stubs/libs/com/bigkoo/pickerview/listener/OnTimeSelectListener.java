// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers: a small working replacement of the called members.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
