package com.beltazo.tourvids.share.callback;

public interface ShareCallback {
	
	public void onError(int code);
	
	public void onCancel();

}
