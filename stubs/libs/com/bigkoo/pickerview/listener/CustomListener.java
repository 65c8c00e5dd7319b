// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers: a small working replacement of the called members.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
