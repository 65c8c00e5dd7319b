// Stand-in for XPopup (com.lxj.xpopup): a small working replacement of the called members.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
