/*
 * Hides the ad popup, drops the fragment's reference to its stub and records that today's ad was
 * shown.
 */
package com.beltazo.tourvids.discovery.home;

import android.view.View;

class AdCloseListener implements View.OnClickListener {
    final AdPopupShower popup;

    AdCloseListener(AdPopupShower popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.owner.adStub.setVisibility(View.GONE);
        popup.owner.adStub = null;
        popup.owner.markAdShownToday();
    }
}
