// Stand-in for XPopup (com.lxj.xpopup): a small working replacement of the called members.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromRight
}
