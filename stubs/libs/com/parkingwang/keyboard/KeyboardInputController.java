// Stand-in for the vehicle plate keyboard (com.parkingwang.keyboard), written from its callers: a small working replacement of the called members.
package com.parkingwang.keyboard;

import com.parkingwang.keyboard.view.InputView;

/** Connects the keyboard's input view with the app's listeners. */
public class KeyboardInputController {

    private final InputView mInputView;

    KeyboardInputController(InputView inputView) {
        mInputView = inputView;
    }

    /** This keyboard writes no debug output. */
    public KeyboardInputController setDebugEnabled(boolean enabled) {
        return this;
    }

    public KeyboardInputController addOnInputChangedListener(OnInputChangedListener listener) {
        mInputView.addOnInputChangedListener(listener);
        return this;
    }

    /** Replaces the number; a locked new-energy plate has 8 characters, so the 8th cell is shown. */
    public void updateNumberLockType(String number, boolean lockNewEnergy) {
        if (lockNewEnergy) {
            mInputView.set8thVisibility(true);
        }
        mInputView.updateNumber(number == null ? "" : number);
    }
}
