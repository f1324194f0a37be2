/*
 * Lets the user turn four kinds of push notification on or off: followers, likes, comments and
 * system messages. The constructor takes the session's user stats object. initViews sets each
 * switch from its field and then registers this activity as listener. onSwitchChanged routes a
 * switch change by view id to one handler. Each handler sends the new state through
 * SysInfoManager.requestAction with its own first argument and writes 0 or 1 into the matching
 * field, so the stats object and the request carry the same value.
 */
package com.beltazo.tourvids.self.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.SessionManager.UserStats;
import com.beltazo.tourvids.widget.SliderSwitch;

/**
 * Push message activity
 * 
 */
public class PushMsgActivity extends AppCompatActivity implements View.OnClickListener, SliderSwitch.OnSwitchChangedListener {

	private ImageView backButton;
	private SliderSwitch fansSwitch, praiseSwitch, commentSwitch, sysMsgSwitch;
	
	/**
	 * Fetched in the constructor, before onCreate, so initViews can read it; every handler writes
	 * into this one object.
	 */
	UserStats userSettings;
	
	public PushMsgActivity() {
		userSettings = SessionManager.getInstance().getUserStats();
	}
	
	private void handleFansSwitch(int action) {
		// Only 0 and 1 are acted on; any other status leaves both the field and the request
		// untouched.
		if (action == 0) {
			// closed
			SysInfoManager.getInstance().requestAction(2, 0, null);
			userSettings.pushConcern = 0;
		} else if (action == 1) {
			// opened
			SysInfoManager.getInstance().requestAction(2, 1, null);
			userSettings.pushConcern = 1;
		}
	}

	private void handlePraiseSwitch(int action) {
		if (action == 0) {
			// closed
			userSettings.pushLike = 0;
			SysInfoManager.getInstance().requestAction(3, 0, null);
		} else if (action == 1) {
			// opened
			userSettings.pushLike = 1;
			SysInfoManager.getInstance().requestAction(3, 1, null);
		}
	}

	private void handleCommentSwitch(int action) {
		if (action == 0) {
			// closed
			userSettings.pushComment = 0;
			SysInfoManager.getInstance().requestAction(1, 0, null);
		} else if (action == 1) {
			// opened
			userSettings.pushComment = 1;
			SysInfoManager.getInstance().requestAction(1, 1, null);
		}
	}

	private void handleSysMsgSwitch(int action) {
		if (action == 0) {
			// closed
			userSettings.pushSystem = 0;
			SysInfoManager.getInstance().requestAction(0, 0, null);
		} else if (action == 1) {
			// opened
			userSettings.pushSystem = 1;
			SysInfoManager.getInstance().requestAction(0, 1, null);
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.activity_push_msg_back);
		fansSwitch = (SliderSwitch) findViewById(R.id.activity_push_msg_switch_fans);
		commentSwitch = (SliderSwitch) findViewById(R.id.activity_push_msg_switch_comment);
		praiseSwitch = (SliderSwitch) findViewById(R.id.activity_push_msg_switch_praise);
		sysMsgSwitch = (SliderSwitch) findViewById(R.id.activity_push_msg_switch_sys_msg);
		
		// restore switch states from user settings
		fansSwitch.setStatus(userSettings.pushConcern == 1);
		commentSwitch.setStatus(userSettings.pushComment == 1);
		praiseSwitch.setStatus(userSettings.pushLike == 1);
		sysMsgSwitch.setStatus(userSettings.pushSystem == 1);
		
		// attach listeners
		backButton.setOnClickListener(this);
		// Listeners are attached only after every setStatus call above, so restoring the saved
		// states cannot call back into the handlers here.
		fansSwitch.setOnSwitchChangedListener(this);
		commentSwitch.setOnSwitchChangedListener(this);
		praiseSwitch.setOnSwitchChangedListener(this);
		sysMsgSwitch.setOnSwitchChangedListener(this);
	}
	
	private void initData() {
	}
	
	@Override
	public void onSwitchChanged(SliderSwitch switchBox, int newStatus) {
		
		// One listener serves all four switches, so the handler is chosen by view id; an unknown
		// id does nothing.
		switch (switchBox.getId()) {
		case R.id.activity_push_msg_switch_fans:
			handleFansSwitch(newStatus);
			break;
		case R.id.activity_push_msg_switch_comment:
			handleCommentSwitch(newStatus);
			break;
		case R.id.activity_push_msg_switch_praise:
			handlePraiseSwitch(newStatus);
			break;
		case R.id.activity_push_msg_switch_sys_msg:
			handleSysMsgSwitch(newStatus);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_push_msg_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_push_msg);
		initViews();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
