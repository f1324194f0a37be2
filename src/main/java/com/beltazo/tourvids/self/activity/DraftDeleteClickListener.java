/*
 * Confirm handler for deleting one draft: it closes the dialog, removes the bean from
 * MediaLibrary, then has DraftActivity reload.
 */
package com.beltazo.tourvids.self.activity;

import android.content.DialogInterface;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.MediaLibrary;

class DraftDeleteClickListener implements DialogInterface.OnClickListener {
    final DraftActivity activity;
    final MediaItemBean bean;

    DraftDeleteClickListener(DraftActivity activity, MediaItemBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        MediaLibrary.removeItem(bean);
        // Reloading after the removal keeps the deleted draft from staying on screen.
        activity.loadDrafts();
    }
}
