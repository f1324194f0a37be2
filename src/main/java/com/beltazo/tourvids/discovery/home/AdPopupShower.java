/*
 * Fills and shows the ad popup for a loaded ad. It inflates the fragment's ad stub, puts the
 * bitmap in the icon and wires click and close listeners that share this instance's owner and ad.
 * The popup stays hidden while the fragment's selfTabActive is true.
 */
package com.beltazo.tourvids.discovery.home;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.session.SessionManager;

class AdPopupShower implements Runnable {
    final MapFragment owner;
    final Bitmap bitmap;
    final SessionManager.ActivityInfo ad;

    AdPopupShower(MapFragment owner, Bitmap bitmap, SessionManager.ActivityInfo ad) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.ad = ad;
    }

    @Override
    public void run() {
        // Needs owner.adStub to be non-null, and AdCloseListener sets it to null.
        View adView = owner.adStub.inflate();
        ImageView icon = (ImageView) adView.findViewById(R.id.aty_icon);
        ImageView close = (ImageView) adView.findViewById(R.id.aty_close);

        icon.setImageBitmap(bitmap);
        icon.setOnClickListener(new AdClickListener(this));
        close.setOnClickListener(new AdCloseListener(this));

        owner.adStub.setVisibility(owner.selfTabActive ? View.GONE : View.VISIBLE);
    }
}
