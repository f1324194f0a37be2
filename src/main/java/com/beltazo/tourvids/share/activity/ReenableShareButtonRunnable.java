/*
 * Enables the description edit field of the held ShareMediaActivity when run, the same effect as
 * EnableShareButtonRunnable.
 */
package com.beltazo.tourvids.share.activity;

class ReenableShareButtonRunnable implements Runnable {

  final ShareMediaActivity activity;

  ReenableShareButtonRunnable(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.descriptionEdit.setEnabled(true);
  }
}
