// Stand-in for the vehicle plate keyboard (com.parkingwang.keyboard), written from its callers: a small working replacement of the called members.
package com.parkingwang.keyboard;

public interface OnInputChangedListener {

    /** The number changed; isCompleted when every visible cell is filled. */
    void onChanged(String number, boolean isCompleted);

    /** Every visible cell has just been filled. */
    void onCompleted(String number, boolean isAutoCompleted);
}
