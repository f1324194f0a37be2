/*
 * Receives like items and an error code; on network failure, PraiseErrorListener sends code 1000
 * with a null list.
 */
package com.beltazo.tourvids.self.callback;

import com.beltazo.tourvids.self.sysinfo.PraiseItem;

import java.util.ArrayList;

public interface PraiseCallback {
	/**请求用户的被赞条目，参数为错误码*/
	public void onPraises(int result, ArrayList<PraiseItem> items);
}
