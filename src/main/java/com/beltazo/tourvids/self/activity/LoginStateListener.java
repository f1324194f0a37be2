/*
 * Session bind listener for the settings screen. It reacts only to event code 1, by putting the
 * activity's session into refreshing state.
 */
package com.beltazo.tourvids.self.activity;

import com.beltazo.tourvids.session.interfaces.BindListener;

class LoginStateListener implements BindListener {

	final SettingsActivity activity;
	
	LoginStateListener(final SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSessionEvent(int what) {
		
		if (what == 1) {
			activity.session.setRefreshing(true);
		}
	}
	
}
