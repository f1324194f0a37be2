package com.beltazo.tourvids;

// Refreshes the personal panel after a login.
class TourvidsLoginRefreshRunnable implements Runnable {
    final TourvidsMainActivity activity;

    TourvidsLoginRefreshRunnable(TourvidsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openWeiboImageShare();
    }
}
