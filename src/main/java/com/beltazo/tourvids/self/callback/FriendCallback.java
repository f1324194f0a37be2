/*
 * Receives follow items and an error code; on network failure, FriendErrorListener sends code 1000
 * with a null list.
 */
package com.beltazo.tourvids.self.callback;

import com.beltazo.tourvids.self.sysinfo.FriendItem;

import java.util.ArrayList;

public interface FriendCallback {
	/**请求用户的被关注条目，参数为错误码*/
	public void onFriends(int result, ArrayList<FriendItem> items);
}
