/*
 * Forwards a click on an address row to the adapter's item listener, passing the displayData entry
 * at the holder's position.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import java.util.HashMap;

class AddressClickListener implements View.OnClickListener {
    final AddressListAdapter.AddressViewHolder viewHolder;
    final AddressListAdapter outer;

    AddressClickListener(AddressListAdapter.AddressViewHolder holder, AddressListAdapter adapter) {
        viewHolder = holder;
        outer = adapter;
    }

    @Override
    public void onClick(View v) {
        // The listener and the holder's position are read when the click happens, not when this
        // object is built.
        if (outer.listener != null) {
            outer.listener.onItemClick(outer.displayData.get(viewHolder.position));
        }
    }
}
