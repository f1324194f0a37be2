/*
 * Opens WebAtyActivity for the ad held by the popup, passing its URL, its id and a source value of
 * 0.
 */
package com.beltazo.tourvids.discovery.home;

import android.content.Intent;
import android.view.View;

import com.beltazo.tourvids.discovery.activity.WebAtyActivity;

class AdClickListener implements View.OnClickListener {
    final AdPopupShower popup;

    AdClickListener(AdPopupShower popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(popup.owner.getActivity(), WebAtyActivity.class);
        intent.putExtra("WEB_URL", popup.ad.url);
        // The id string must be a plain decimal integer, or parseInt throws NumberFormatException
        // inside the click.
        intent.putExtra("ATY_ID", Integer.parseInt(popup.ad.id));
        intent.putExtra("ATY_SOURCE", 0);
        popup.owner.startActivity(intent);
    }
}
