/*
 * Reacts to a bind result. Status 1 marks the fragment initialized, reselects its current tab and
 * checks for an ad. Any other status clears initialized.
 */
package com.beltazo.tourvids.discovery.home;

import com.beltazo.tourvids.session.interfaces.BindListener;

class LoginStatusListener implements BindListener {
    final MapFragment owner;

    LoginStatusListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status) {
        if (status == 1) {
            owner.initialized = true;
            owner.selectTab(owner.currentTab);
            owner.checkAd();
        } else {
            owner.initialized = false;
        }
    }
}
