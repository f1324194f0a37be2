/*
 * Reports an error code together with one extra integer value produced by a request.
 */
package com.beltazo.tourvids.self.callback;

public interface ResultCountCallback {
	/**返回结果及一个数值，第一个参数为错误码*/
	public void onResult(int result, int intValue);
}
