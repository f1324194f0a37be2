/*
 * Timer task that raises the soft keyboard on the registration form. It picks the password field
 * when the phone field already holds exactly 11 characters, and the phone field otherwise.
 */
package com.beltazo.tourvids.map.activity;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask2 extends TimerTask {
    final RegisterActivity activity;

    ShowKeyboardTask2(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void run() {
        // "input_method" is the system service name that returns the InputMethodManager.
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
        int phoneNum = this.activity.phoneEdit.getText().length();
        if (phoneNum == 11) {
            imm.showSoftInput(this.activity.pwdEdit, 0);
        } else {
            imm.showSoftInput(this.activity.phoneEdit, 0);
        }
    }
}
