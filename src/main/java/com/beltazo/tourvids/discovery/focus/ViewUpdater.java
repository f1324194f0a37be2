/*
 * Runnable that copies the holder fragment's mediaTitle into its title text view and shows
 * allText; Android views need it run on the UI thread.
 */
package com.beltazo.tourvids.discovery.focus;

import android.view.View;

class ViewUpdater implements Runnable {

    final RecommendFragment holder;

    ViewUpdater(RecommendFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.titleText.setText(holder.mediaTitle);
        holder.allText
                .setVisibility(View.VISIBLE);

    }
}
