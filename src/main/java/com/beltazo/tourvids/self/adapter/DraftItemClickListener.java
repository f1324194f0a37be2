/*
 * Reports a tap on a draft row to the draft adapter's listener with the MediaItemBean captured
 * when this object was built; taps are ignored while no listener is set.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.beans.MediaItemBean;

class DraftItemClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final MediaItemBean bean;

    DraftItemClickListener(DraftAdapter adapter, MediaItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(this.bean);
        }
    }
}
