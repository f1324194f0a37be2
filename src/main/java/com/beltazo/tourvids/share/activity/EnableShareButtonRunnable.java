/*
 * Enables the description edit field of the held ShareMediaActivity when run; it is that field
 * that changes.
 */
package com.beltazo.tourvids.share.activity;

class EnableShareButtonRunnable implements Runnable {

  final ShareMediaActivity activity;

  EnableShareButtonRunnable(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.descriptionEdit.setEnabled(true);
  }
}
