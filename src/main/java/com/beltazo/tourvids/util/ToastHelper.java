/*
 * Static toast helpers over the application or a given context: short and long variants by text or
 * string resource, a network-unavailable message, and a centered custom-layout toast. As with any
 * Toast, callers need a thread with a Looper, normally the main thread.
 */
package com.beltazo.tourvids.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;

public class ToastHelper {

	public static void showNetUnavailableToast() {
		// Uses the application context, so it can be called without an activity.
		String text = VidgoApplication.getAppContext().getString(R.string.net_unavailable);
		ToastHelper.showShortToast(VidgoApplication.getAppContext(), text);
	}

	public static void showCustomToastById(int resId) {
		showCustomToast(VidgoApplication.getAppContext().getResources().getString(resId));
	}

	/**
	 * 长时间显示的Toast的工具方法
	 */
	public static void showLongToastById(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示的Toast的工具方法
	 */
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Inflates R.layout.toast with the application context, puts the text in its content view, and
	 * shows it centered for the short duration.
	 */
	public static void showCustomToast(String text) {

		LayoutInflater inflater = (LayoutInflater) VidgoApplication.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast, null);
		TextView content = (TextView) layout.findViewById(R.id.content);
		content.setText(text);
		Toast toast = new Toast(VidgoApplication.getAppContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * 短时间显示的Toast的工具方法
	 */
	public static void showShortToastById(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示的Toast的工具方法
	 */
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showDefaultToast(Context context, int resId) {
		showShortToastById(context, resId);
	}
}
