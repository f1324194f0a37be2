/*
 * Callback interface that receives a page of comment items together with an error code.
 */
package com.beltazo.tourvids.self.callback;

import com.beltazo.tourvids.self.sysinfo.CommentItem;

import java.util.ArrayList;

public interface CommentCallback {
	/**请求用户的被评论条目，参数为错误码*/
	public void onComments(int result, ArrayList<CommentItem> items);
}
