/*
 * Forwards a tap on a praise row's avatar to the adapter's user-click listener with that praise's
 * user, if a listener is set.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

class PraiseHeadClickListener implements View.OnClickListener {
	final PraisesAdapter.PraiseViewHolder holder;
	final PraisesAdapter outer;

	PraiseHeadClickListener(PraisesAdapter.PraiseViewHolder holder, PraisesAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.listener != null) {
			outer.listener.onUserClick(holder.praise.getUser());
		}
	}
}
