/*
 * Holds a position and a list so that UserMediaActivity.updateMarkers can run with them later,
 * whenever this runnable is executed.
 */
package com.beltazo.tourvids.self.activity;

import java.util.List;

class ListUpdateRunnable implements Runnable {
    final UserMediaActivity activity;
    final int position;
    final List list;

    ListUpdateRunnable(UserMediaActivity activity, int position, List list) {
        this.activity = activity;
        this.position = position;
        this.list = list;
    }

    @Override
    public void run() {
        activity.updateMarkers(position, list);
    }
}
