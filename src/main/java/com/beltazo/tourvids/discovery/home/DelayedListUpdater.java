/*
 * Defers a call to the fragment's showMarkers with the index and list captured at construction, so
 * it can be posted and run later.
 */
package com.beltazo.tourvids.discovery.home;

import java.util.List;

class DelayedListUpdater implements Runnable {
    final MapFragment owner;
    final int index;
    final List items;

    DelayedListUpdater(MapFragment owner, int index, List items) {
        this.owner = owner;
        this.index = index;
        this.items = items;
    }

    @Override
    public void run() {
        owner.showMarkers(index, items);
    }
}
