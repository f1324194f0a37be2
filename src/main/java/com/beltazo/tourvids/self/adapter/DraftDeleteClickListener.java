/*
 * Reports a delete tap on a draft to the draft adapter's listener, passing the MediaItemBean fixed
 * at construction; with no listener set, the tap does nothing.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.beans.MediaItemBean;

class DraftDeleteClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final MediaItemBean bean;

    DraftDeleteClickListener(DraftAdapter adapter, MediaItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onDeleteClick(this.bean);
        }
    }
}
