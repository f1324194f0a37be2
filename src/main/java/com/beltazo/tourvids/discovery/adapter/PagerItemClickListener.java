/*
 * Passes a tapped pager page's article to the adapter's listener, or ignores the tap while no
 * listener is set.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.view.View;

class PagerItemClickListener implements View.OnClickListener {
	
	final RecommendPagerAdapter adapter;
	final int position;
	
	PagerItemClickListener(RecommendPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onArticleClick(adapter.items.get(position));
		}
	}

}
