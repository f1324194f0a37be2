/*
 * Callback contract for a share picker: reports the chosen share code or cancellation.
 */
package com.beltazo.tourvids.share.callback;

public interface ShareCallback {
	
	public void onShareSelected(int code);
	
	public void onCancel();

}
