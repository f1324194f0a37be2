/*
 * Handles a button press in the bind-account dialog, whichever button it is: it closes the dialog,
 * then asks the activity's session to fetch login info for the stored login type.
 */
package com.beltazo.tourvids.self.activity;

import android.content.DialogInterface;

import com.beltazo.tourvids.session.interfaces.LoginType;

class BindAccountDialogListener implements DialogInterface.OnClickListener {

	final BindAccountActivity activity;
	final LoginType loginType;
	
	BindAccountDialogListener(final BindAccountActivity activity, LoginType type) {
		this.activity = activity;
		this.loginType = type;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.session.fetchLoginInfo(loginType, activity);
	}
	
}
