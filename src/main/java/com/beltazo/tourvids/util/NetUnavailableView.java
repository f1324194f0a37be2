/*
 * Inflates a full-size placeholder into a container when content cannot be loaded, telling the
 * user whether the network is down or there is simply no data. Taps go to a RetryClickListener,
 * which uses the shared sessionManager here and, once a retry goes ahead, calls the listener's
 * onNetworkRetry and removes the placeholder from the container.
 */
package com.beltazo.tourvids.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.session.SessionManager;

public class NetUnavailableView {

	/**
	 * Created once from the application context when the class loads.
	 */
	private static LayoutInflater inflater = (LayoutInflater) VidgoApplication
			.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Also read by RetryClickListener to check refresh state and start the login check.
	 */
	static SessionManager sessionManager = SessionManager.getInstance();

	public static void show(final ViewGroup container,
			final CommentsLoadListener callback) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		final View netUnavailableView = inflater.inflate(
				R.layout.layout_net_unavailable, null);
		
		final LinearLayout retryLayout = (LinearLayout) netUnavailableView.findViewById(R.id.net_unavailable);
		final TextView retryTip = (TextView) netUnavailableView.findViewById(R.id.tip);
		final ProgressBar trying = (ProgressBar) netUnavailableView.findViewById(R.id.trying);
		
		if (!GlobalBean.isNetAvailable) {
			retryTip.setText(R.string.net_unavailable_tip);
		}else{
			retryTip.setText(R.string.no_data_tip);
		}
		
		netUnavailableView.setOnClickListener(new RetryClickListener(trying, retryLayout, netUnavailableView, callback, container));

		netUnavailableView.setLayoutParams(layoutParams);

		container.addView(netUnavailableView);
	}
}
