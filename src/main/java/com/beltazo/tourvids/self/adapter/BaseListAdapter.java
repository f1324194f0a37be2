/*
 * Shared base for the list adapters here. It holds a user-click listener and a result callback.
 * Subclasses call notifyListener to report an id and type to the callback, which happens only when
 * one is set.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.self.callback.ResultCountCallback;

public abstract class BaseListAdapter extends BaseAdapter implements
		View.OnClickListener {
	protected ResultCountCallback discoverListener;
	protected UserClickListener listener;

	protected void notifyListener(int id, int type) {
		if (discoverListener != null) {
			discoverListener.onResult(id, type);
		}
	}

	public void setListener(UserClickListener listener) {
		this.listener = listener;
	}

	public void setDiscoverListener(ResultCountCallback discoverListener) {
		this.discoverListener = discoverListener;
	}
}
