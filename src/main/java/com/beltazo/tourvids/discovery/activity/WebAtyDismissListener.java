/*
 * Dialog button handler that closes whichever dialog reported the click, keeping a reference to
 * the bridge it was created for.
 */
package com.beltazo.tourvids.discovery.activity;

import android.content.DialogInterface;

class WebAtyDismissListener implements android.content.DialogInterface.OnClickListener {
    final WebAtyActivity.JsBridge bridge;

    WebAtyDismissListener(WebAtyActivity.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
