/*
 * Calls RegisterActivity's updateValidateButton and updateRegisterButton on each text change, so
 * those buttons follow the input as it is typed; the other two TextWatcher hooks do nothing.
 */
package com.beltazo.tourvids.map.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    PhoneTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateValidateButton();
        activity.updateRegisterButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
