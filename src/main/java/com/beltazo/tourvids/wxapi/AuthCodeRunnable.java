/*
 * Takes the authorization code from a WeChat SendAuth response and hands it to
 * WXEntryActivity.requestAccessToken when run.
 */
package com.beltazo.tourvids.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class AuthCodeRunnable implements Runnable {
	final BaseResp response;
	final WXEntryActivity activity;

	AuthCodeRunnable(WXEntryActivity activity, BaseResp response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		// The cast assumes a SendAuth.Resp; any other BaseResp subtype throws ClassCastException.
		SendAuth.Resp sendResp = (SendAuth.Resp) response;
		activity.requestAccessToken(sendResp.code);
	}
}
