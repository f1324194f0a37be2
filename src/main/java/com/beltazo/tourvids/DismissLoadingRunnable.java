package com.beltazo.tourvids;

class DismissLoadingRunnable implements Runnable {
    final Login3rdActivity activity;

    DismissLoadingRunnable(Login3rdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.shareDialog != null) {
            activity.shareDialog.dismiss();
        }

        activity.processingBar.setVisibility(0);
    }
}
