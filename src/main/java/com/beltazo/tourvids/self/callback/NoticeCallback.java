/*
 * Receives admin notice items and an error code; the list is null on network failure or whenever
 * the status is not 1.
 */
package com.beltazo.tourvids.self.callback;

import com.beltazo.tourvids.self.sysinfo.NoticeItem;

import java.util.ArrayList;

public interface NoticeCallback {
	/**请求用户的管理员消息条目，参数为错误码*/
	public void onNotices(int result, ArrayList<NoticeItem> items);
}
