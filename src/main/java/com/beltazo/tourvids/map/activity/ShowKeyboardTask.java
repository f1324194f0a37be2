/*
 * Timer task that opens the soft keyboard for LoginActivity's phone field.
 */
package com.beltazo.tourvids.map.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final LoginActivity activity;

    ShowKeyboardTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 passes neither the SHOW_IMPLICIT nor the SHOW_FORCED option.
        imm.showSoftInput(activity.phoneField, 0);
    }
}
