package com.beltazo.tourvids.self.b;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the ok button of the nickname dialog only while the input is not empty
 */
class NickNameTextWatcher implements TextWatcher {
    final NickNameDialog dialog;

    NickNameTextWatcher(NickNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.okButton.setEnabled(dialog.getInputText().length() > 0);
    }
}
