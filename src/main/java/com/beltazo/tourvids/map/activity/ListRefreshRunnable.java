/*
 * Runnable that runs three steps in order: it refreshes the adapter, clears the view pager's child
 * views and then finishes the activity with a result.
 */
package com.beltazo.tourvids.map.activity;

class ListRefreshRunnable implements Runnable {
    final DeleteMediaCallback outer;

    ListRefreshRunnable(DeleteMediaCallback outer) {
        this.outer = outer;
    }

    public void run() {
        this.outer.activity.adapter.notifyDataSetChanged();
        this.outer.activity.viewPager.removeAllViews();
        this.outer.activity.finishWithResult();
    }
}
