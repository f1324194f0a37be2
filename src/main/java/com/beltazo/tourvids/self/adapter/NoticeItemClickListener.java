/*
 * Click handler for one system-notice row, bound to its list index. getView creates a new one on
 * every bind, so the index follows recycled rows.
 */
package com.beltazo.tourvids.self.adapter;

import android.text.TextUtils;
import android.view.View;

import com.beltazo.tourvids.discovery.recommend.RecommendItem;

class NoticeItemClickListener implements View.OnClickListener {
	final SysNoticeAdapter holder;
	final int position;

	NoticeItemClickListener(SysNoticeAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Only notices that carry an activity URL react, and only when a user-click listener is
		// set. These notices are marked read here rather than when shown.
		if (holder.listener != null
				&& !TextUtils.isEmpty(holder.notices
						.get(position).getActivityUrl())) {
			holder.notifyListener(
					holder.notices.get(position).getMsgId(),
					0);
			holder.notices.get(position).setRead(true);
			if (holder.noticeListener != null) {
				RecommendItem item = new RecommendItem();
				item.setHtmlUrl(holder.notices
						.get(position).getActivityUrl());
				holder.noticeListener.onNoticeClick(item);
			}
		}
	}
}
