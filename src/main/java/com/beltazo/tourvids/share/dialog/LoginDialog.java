/*
 * Shows a full-window login chooser and passes each choice to a LoginListener set by the caller.
 * Button clicks go through startLogin, which stops when the network flag is off. For WeChat, QQ
 * and Sina it also shows the progress bar. While that bar is visible, every touch is swallowed and
 * Back only hides it. A listener must be set before the user acts, because every click, Back press
 * and outside tap calls it directly. blurBackground can set a blurred snapshot of the owning
 * activity's window as the dialog's background.
 */
package com.beltazo.tourvids.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.BitmapUtil;
import com.beltazo.tourvids.util.ToastHelper;

public class LoginDialog extends Dialog implements android.view.View.OnClickListener {

	private LinearLayout layout;
	private ImageView exitButton, wechatButton, qqButton, sinaButton, facebookButton;
	private Button accountButton;
	private TextView registerText;
    private ProgressBar progressBar;

	private Activity activity;
	/**
	 * When true, the blur crop starts at the top of the window rather than below the status bar.
	 */
	private boolean fullScreen;
	private LoginListener listener;

	public interface LoginListener {
		void onLoginRequested(LoginType type);
		void onRegisterRequested();
		void onCloseRequested();
	}

	public LoginDialog(Activity activity, boolean fullScreen) {
		super(activity);
		this.activity = activity;
		this.fullScreen = fullScreen;
	}

	private void startLogin(LoginType type){
		// The check returns false when GlobalBean.netAvailable is off and shows a toast, so no
		// login is requested.
		if (!checkLoggedIn()) {
			return;
		}

		// Facebook and phone logins show no progress bar, so touches stay live for them.
		if (type == LoginType.WECHAT
				|| type == LoginType.QQ
				|| type == LoginType.SINABLOG) {
			progressBar.setVisibility(View.VISIBLE);
		}

		getListener().onLoginRequested(type);
	}

	private void openRegister(){
		getListener().onRegisterRequested();
	}
	
	private void initViews() {
		layout = (LinearLayout) findViewById(R.id.login_layout);
		exitButton = (ImageView) findViewById(R.id.login_exit);
		wechatButton = (ImageView) findViewById(R.id.login_Wechat);
		qqButton = (ImageView) findViewById(R.id.login_qq);
		sinaButton = (ImageView) findViewById(R.id.login_sinablog);
        facebookButton = (ImageView) findViewById(R.id.login_facebook);
		accountButton = (Button) findViewById(R.id.login_account);
		registerText = (TextView) findViewById(R.id.register_new);

        progressBar = (ProgressBar) findViewById(R.id.processing);

		exitButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
	}

    /**
     * Returns true exactly when GlobalBean.netAvailable is set.
     */
    private boolean checkLoggedIn(){
        if (!GlobalBean.netAvailable) {
            ToastHelper.showNetUnavailableToast();
            return false;
        }

        return true;
    }

	public LoginListener getListener() {
		return listener;
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	public void setLoginListener(LoginListener listener) {
		setListener(listener);
	}

	// back to the plain chooser: no login in progress
	public void resetState() {
		// The null check lets this run before onCreate has built the views.
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void blurBackground() {
		// Takes the activity's window from its drawing cache, crops it to the visible frame, blurs
		// it and sets it as this dialog's window background.
		final View v = activity.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		Bitmap b = v.getDrawingCache();
		if (b != null) {
			Rect rect = new Rect();
			v.getWindowVisibleDisplayFrame(rect);
			int width = rect.right - rect.left;
			int height = rect.bottom - rect.top;

			// For example, with a frame from 60 to 1920 the height is 1860: normally rows 60–1919
			// are kept, and in full screen rows 0–1859.
			if (fullScreen) {
				rect.top = 0;
			}

			b = Bitmap.createBitmap(b, 0, rect.top, width, height);
			b = BitmapUtil.blur(b);
			getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), b));
	
			v.setDrawingCacheEnabled(false);
		}
	}

    /**
     * Unlike resetState, this has no null check, so it needs onCreate to have run.
     */
    public void hideProgress(){
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so buttons and outside-tap dismissal do nothing while
        // a login is pending.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.login_exit:
				// The listener is told before the dialog closes.
				getListener().onCloseRequested();
                dismiss();
				break;
			case R.id.login_Wechat:
				startLogin(LoginType.WECHAT);
				break;
			case R.id.login_qq:
				startLogin(LoginType.QQ);
				break;
			case R.id.login_sinablog:
				startLogin(LoginType.SINABLOG);
				break;
            case R.id.login_facebook:
                startLogin(LoginType.FACEBOOK);
                break;
			case R.id.login_account:
				startLogin(LoginType.PHONE);
				break;
			case R.id.register_new:
				openRegister();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choice_3rd_login);
		
		Window w = getWindow();

        WindowManager.LayoutParams lp = w.getAttributes();
        // Matching the parent makes the dialog cover the whole window, so taps beside the login
        // layout still reach onTouchEvent.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度

        w.setAttributes(lp);

		initViews();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a login is pending, the first Back press only hides the bar and is consumed.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                return true;
            }

            // Otherwise the listener is notified and the key goes on to Dialog's default handling.
            getListener().onCloseRequested();
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            	final int x = (int)event.getX();
            	final int y = (int)event.getY();
            	// The layout's edges are relative to its parent. For example, with left=40 and
            	// right=1040, a tap at x=20 closes the dialog.
            	int left = layout.getLeft();
            	int right = layout.getRight();
            	int top = layout.getTop();
            	int bot = layout.getBottom();
            	
            	if (x < left || x > right || y > bot || y < top) {
	                // 如果点击位置在当前dialog调用的布局之外就销毁当前dialog
	                getListener().onCloseRequested();
                    dismiss();
	                return true;
            	}

                break;
        }
        return super.onTouchEvent(event);
    }
}
