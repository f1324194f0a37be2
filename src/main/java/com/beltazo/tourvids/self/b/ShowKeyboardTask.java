/*
 * TimerTask that gets the input method service from the dialog's stored context and asks it to
 * show the soft keyboard for the dialog's nickname field.
 */
package com.beltazo.tourvids.self.b;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final NickNameDialog dialog;

    ShowKeyboardTask(NickNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager=(InputMethodManager) dialog.context.
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(dialog.inputField, 0);
    }
}
