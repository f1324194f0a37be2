/*
 * Disables the description edit field of the held ShareMediaActivity when run; it is that field,
 * not a button, whose state changes.
 */
package com.beltazo.tourvids.share.activity;

class DisableShareButtonRunnable implements Runnable {

  final ShareMediaActivity activity;

  DisableShareButtonRunnable(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.descriptionEdit.setEnabled(false);
  }
}
