package com.beltazo.tourvids.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.share.callback.ShareCallback;

/**
 * Bottom-anchored dialog of share-target buttons that reports the tapped target to a ShareCallback
 * as an integer code and then dismisses. onCreate picks the layout from the orientation given to
 * the constructor: 0 means portrait and any other value landscape. initViews then binds every
 * button to onClick. The listener must be set with setListener before a button is tapped or the
 * dialog is cancelled, since both paths call it directly.
 */
public class ShareDialog2 extends Dialog implements android.view.View.OnClickListener {

	private ImageView momentsButton;
	private ImageView wechatButton;
	private ImageView qqButton;
	private ImageView sinaButton;
	private ImageView instagramButton;
	private ImageView twitterButton;
	private ImageView facebookButton;
	private ImageView closeButton;

	private int orientation;
	private ShareCallback listener;

	public ShareDialog2(Context context, int orientation) {
		super(context);
		this.orientation = orientation;
	}

	/**
	 * Works only after setContentView, because findViewById searches the chosen layout; both
	 * layouts must contain all eight ids.
	 */
	private void initViews() {
		momentsButton = (ImageView) findViewById(R.id.share_wechat_moments);
		wechatButton = (ImageView) findViewById(R.id.share_wechat);
		qqButton = (ImageView) findViewById(R.id.share_qq);
		sinaButton = (ImageView) findViewById(R.id.share_sinablog);
		twitterButton = (ImageView) findViewById(R.id.share_twitter);
		facebookButton = (ImageView) findViewById(R.id.share_facebook);
		instagramButton = (ImageView) findViewById(R.id.share_instagram);
		closeButton = (ImageView) findViewById(R.id.share_3rd_close);

		momentsButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void setupExtras() {
	}

	public ShareCallback getListener() {
		return listener;
	}

	public void setListener(ShareCallback listener) {
		this.listener = listener;
	}
	
    /**
     * Back presses and outside touches go through cancel, so the listener hears onCancel before
     * the dialog closes; the dismiss calls in onClick do not reach onCancel.
     */
    @Override
    public void cancel() {
    	getListener().onCancel();
    	super.cancel();
    }

	@Override
	public void onClick(View v) {
		// Codes 1 to 7 follow share_sinablog, share_wechat, share_wechat_moments, share_qq,
		// share_twitter, share_facebook and share_instagram in that order; the close button
		// dismisses without telling the listener.
		switch (v.getId()) {
		case R.id.share_sinablog:
			getListener().onShareSelected(1);
			dismiss();
			break;
		case R.id.share_wechat:
			getListener().onShareSelected(2);
			dismiss();
			break;
		case R.id.share_wechat_moments:
			getListener().onShareSelected(3);
			dismiss();
			break;
		case R.id.share_qq:
			getListener().onShareSelected(4);
			dismiss();
			break;
		case R.id.share_twitter:
			getListener().onShareSelected(5);
			dismiss();
			break;
		case R.id.share_facebook:
			getListener().onShareSelected(6);
			dismiss();
			break;
		case R.id.share_instagram:
			getListener().onShareSelected(7);
			dismiss();
			break;
		case R.id.share_3rd_close:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(orientation == 0 ? R.layout.dialog_choice_3rd_share_portrait
				: R.layout.dialog_choice_3rd_share_landscape);

		// Both settings route their dismissals through cancel, so the listener's onCancel runs.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window w = getWindow();
		// Full width, content height, pinned to the screen bottom and animated with the
		// PopupWindowAnimation style.
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.PopupWindowAnimation);

		initViews();
		setupExtras();
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}
}
