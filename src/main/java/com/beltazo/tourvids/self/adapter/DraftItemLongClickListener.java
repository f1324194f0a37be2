/*
 * Reports a long press on a draft row to the draft adapter's listener with the bean captured at
 * construction.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.beans.MediaItemBean;

class DraftItemLongClickListener implements View.OnLongClickListener {
    final DraftAdapter adapter;
    final MediaItemBean bean;

    DraftItemLongClickListener(DraftAdapter adapter, MediaItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true, which consumes the long press, only when a listener received it; otherwise
        // it returns false and leaves the event unconsumed.
        boolean result = false;
        if (adapter.listener != null) {
            adapter.listener.onItemLongClick(this.bean);
            result = true;
        }
        return result;
    }
}
