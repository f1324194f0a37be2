/*
 * List adapter for system notices; getView fills a recycled row from the notice at that index and
 * attaches a NoticeItemClickListener. Notices without an activity URL are reported through
 * notifyListener and marked read as soon as they are shown. Notices with a URL wait for a click,
 * which opens the URL through the NoticeClickListener wrapped in a RecommendItem.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.discovery.recommend.RecommendItem;
import com.beltazo.tourvids.self.sysinfo.NoticeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SysNoticeAdapter extends BaseListAdapter implements View.OnClickListener {
	/**
	 * One formatter, shared by all rows, giving each notice's time to the second.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private LayoutInflater inflater = (LayoutInflater) VidgoApplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	ArrayList<NoticeItem> notices;
	NoticeClickListener noticeListener;

	/**
	 * The context argument is not kept, since inflation uses the application-wide inflater. The
	 * list is held by reference, so outside changes show up after a notify.
	 */
	public SysNoticeAdapter(Context context,
			ArrayList<NoticeItem> newFriends) {
		this.notices = newFriends;
	}

	public void setNoticeListener(NoticeClickListener noticeListener) {
		this.noticeListener = noticeListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class NoticeViewHolder {
		public TextView detailView;
		public TextView timeView;
		public TextView titleView;
		public LinearLayout layout;
		public NoticeViewHolder(View v) {
			layout = (LinearLayout)v.findViewById(R.id.sys_notice_layout);
			titleView = (TextView)v.findViewById(R.id.sys_notice_new_nickname);
			detailView = (TextView)v.findViewById(R.id.sys_notice_detail);
			timeView = (TextView) v.findViewById(R.id.sys_notice_time);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder = null;
		// Rows are recycled: a view is inflated and tagged with its holder only when none is
		// passed in; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sys_notice_list_cell, null);
			holder = new NoticeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder)convertView.getTag();
		}

		holder.titleView.setText(notices.get(position).getSysUserName());
		// msgTime is taken as epoch milliseconds by the Date constructor.
		holder.timeView.setText(dateFormat.format(new Date(notices.get(position)
				.getMsgTime())));
		holder.detailView.setText(notices.get(position).getContent());
		holder.layout.setOnClickListener(new NoticeItemClickListener(this, position));

		// Unread notices without a URL count as read once displayed and are reported with type 0.
		// The isRead check stops later scrolls from reporting them again.
		if (!notices.get(position).isRead() && TextUtils.isEmpty(notices.get(position).getActivityUrl())) {
			notifyListener(notices.get(position).getMsgId(), 0);
			notices.get(position).setRead(true);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	public interface NoticeClickListener {
		public void onNoticeClick(RecommendItem item);
	}
}
