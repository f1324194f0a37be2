/*
 * Shows the comments of the RemoteMedia passed as "MEDIA_ITEM", loading them page by page through
 * MediaInfoManager. It lets the user post a comment, reply to one or delete one. selectedIndex is
 * the shared reply/action target: onCommentClick sets it, the options dialog, startReply,
 * deleteComment and sendComment read it, and clearReplyTarget or a send resets it. Server answers
 * arrive through the two onResult callbacks, which update the list, the count text and the input
 * state. Closing or pressing back returns the comment count and a changed flag. onCreate must call
 * initProcessingBar before setupList, because setupList reads media and the views.
 */
package com.beltazo.tourvids.map.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.CommentListCallback;
import com.beltazo.tourvids.callback.CommentPostListener;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.adapter.CommentsAdapter;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.map.item.MapItemParams;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.NetUnavailableView;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaCommentsActivity extends Login3rdActivity implements
		View.OnClickListener, CommentPostListener, CommentsLoadListener,
		CommentListCallback, UserClickListener,
		CommentsAdapter.CommentClickListener {

	private FrameLayout rootLayout;
	private ImageView closeButton;
	private TextView commentCountText;
	private PullToRefreshListView commentList;
	LinearLayout newCommentLayout;
	private EditText commentInput;
	private TextView sendButton;
	private RemoteMedia media;
	private boolean freshFlag;
	CommentsAdapter commentAdapter;
	// 评论数据是否已经变化了
	boolean commentsChanged;
	private ReplyOptionsDialog optionsDialog;
	/**
	 * Next page to request. It starts at 1 and advances only after a non-empty page arrives, so an
	 * empty or failed load retries the same page.
	 */
	private int page = 1;
	/**
	 * Backing list shared with CommentsAdapter. New posts and replies are inserted at index 0.
	 */
	List<MapItemParams> comments = new ArrayList<MapItemParams>();
	/**
	 * Position in comments of the comment being replied to or acted on, or -1 when none is
	 * selected.
	 */
	int selectedIndex = -1;
	/**
	 * Copy of selectedIndex taken at send time, because selectedIndex is reset to -1 straight
	 * away. onResult type 2 removes this position.
	 */
	private int replyIndex = -1;

	/**
	 * Starts at 0 and is subtracted from the list height in adjustListHeight.
	 */
	int topOffset = 0;

	/**
	 * Gives "@" followed by the selected comment author's user name, or an empty hint when nothing
	 * is selected.
	 */
	private String getReplyHint() {
		if (selectedIndex != -1) {
			return "@" + comments.get(selectedIndex).getUser().getUserName();
		} else {
			return "";
		}
	}

	private void startReply() {
		if (selectedIndex != -1) {
			commentInput.setText("");
			commentInput.setHint(getReplyHint());
			commentInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 隐藏输入键盘
	 * 
	 * @param token
	 *            （窗口令牌）
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Works out the input bar's rectangle in window coordinates from its location and size.
	 * Because the comparisons are strict, edge points count as outside: with left 0 and width 720,
	 * x of 0 or 720 is outside.
	 */
	private boolean isTouchOutside(MotionEvent event) {
		int[] location = { 0, 0 };
		newCommentLayout.getLocationInWindow(location);
		final int left = location[0], top = location[1], bottom = top
				+ newCommentLayout.getHeight(), right = left
				+ newCommentLayout.getWidth();
		if (event.getX() > left && event.getX() < right && event.getY() > top
				&& event.getY() < bottom) {
			// 点击在文本框和发送按钮之上
			return false;
		}
		return true;
	}

	/**
	 * Shows the count followed by the comment_num string. When the media's owner id equals the
	 * signed-in account id, the count is also written into the copy of this media that
	 * MediaInfoManager finds by id.
	 */
	final void updateCommentCount(int count) {
		commentCountText.setText(count
				+ getResources().getString(R.string.comment_num));

		// 如果评论的媒体是自己的，同时更新该媒体记录中的评论条数
		RecommendUser user = media.getUser();
		if (user != null) {
			int userId = session.getAccount().getId();
			if (user.getId() == userId) {
				RemoteMedia ownMedia = MediaInfoManager.getInstance()
						.findMedia(media.getId());
				if (ownMedia != null) {

					ownMedia.setCommentCount(count);
				}
			}
		}
	}

	/**
	 * showAll is true only for a signed-in user who either wrote this comment or owns the media,
	 * so anonymous users never get the delete option. The dialog is created once and then reused.
	 */
	private void showCommentOptions(int index) {
		boolean showAll = false;
		int userId = SessionManager.getInstance().getAccount().getId();
		if (!SessionManager.getInstance().isAnonymous()) {
			showAll = comments.get(index).getUser().getId() == userId;
			if (!showAll && media.getUser() != null) {
				showAll = media.getUser().getId() == userId;
			}
		}

		if (optionsDialog == null) {
			optionsDialog = new ReplyOptionsDialog(this, showAll);
		} else {
			// updateForOwner touches views that exist only after the dialog's first onCreate,
			// which is why the first call passes the flag through the constructor instead.
			optionsDialog.updateForOwner(showAll);
		}
		optionsDialog.show();
	}

	/**
	 * 设置列表视图高度
	 */
	final void adjustListHeight() {
		ViewGroup.LayoutParams params = ((View) commentList.getParent())
				.getLayoutParams();
		// 获取DecorView显示出来的区域
		View rootView = this.getWindow().getDecorView();

		Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);
		// 可见区域高度 - 84dp - 顶部偏移，作为列表的新高度
		int height = (rect.bottom - rect.top - DensityUtil.dip2px(84.0F) - topOffset);
		params.height = height;
		((View) commentList.getParent()).setLayoutParams(params);
		((View) commentList.getParent()).invalidate();
	}

	/**
	 * Binds the adapter to the shared comments list and shows the media's stored count. Offline,
	 * it shows the offline view instead of loading page 1.
	 */
	private void setupList() {
		commentAdapter = new CommentsAdapter(this, comments);
		commentList.setAdapter(commentAdapter);
		commentAdapter.setCommentClickListener(this);
		commentAdapter.setUserListener(this);
		updateCommentCount(media.getCommentCount());
		if (!GlobalBean.networkAvailable) {
			showAd();
		} else {
			loadComments();
		}
	}

	private void clearReplyTarget() {
		selectedIndex = -1;
		commentInput.setHint("");
		commentInput.setText("");
	}

	/**
	 * The progress bar shows only for the first page; later pages come from the pull-to-refresh
	 * gesture. Results come back to onResult(int, ArrayList).
	 */
	final void loadComments() {
		if (page == 1) {
			processingBar.setVisibility(View.VISIBLE);
		}
		MediaInfoManager.getInstance().loadComments(media.getId(), page, this);
	}

	/**
	 * Sends the selected comment's getType() value to MediaInfoManager.deleteComment. The outcome
	 * is handled by CommentDeleteListener, which is given this activity.
	 */
	private void deleteComment() {
		if (selectedIndex != -1) {
			processingBar.setVisibility(View.VISIBLE);
			MapItemParams comment = comments.get(selectedIndex);
			MediaInfoManager.getInstance().deleteComment(comment.getType(),
					new CommentDeleteListener(this));
		}
	}

	/**
	 * Returns the same extras as the back-key path in onKeyDown.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("COMMENT_NUM", comments.size());
		intent.putExtra("COMMENT_NEW", commentsChanged);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * The keyboard is always hidden. Anonymous users get the share dialog instead of posting, and
	 * empty text sends nothing. Input and the send button stay disabled until onResult(int,
	 * MapItemParams) re-enables them. A selected comment turns the send into a reply to it.
	 */
	private void sendComment() {
		hideKeyboard(sendButton.getWindowToken());

		if (session.isAnonymous()) {
			commentInput.clearFocus();
			showShareDialog();
			return;
		}
		String text = commentInput.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			sendButton.setEnabled(false);
			commentInput.setEnabled(false);
			processingBar.setVisibility(View.VISIBLE);

			if (selectedIndex != -1) {
				MediaInfoManager.getInstance().replyComment(
						comments.get(selectedIndex).getType(), text, this);
			} else {
				MediaInfoManager.getInstance().postComment(media.getId(), text, this);
			}
			replyIndex = selectedIndex;
			selectedIndex = -1;
		}
	}

	/**
	 * Type 1 is a successful post or reply and goes to the top of the list. Type 2 means the
	 * replied-to comment no longer exists, so the entry at replyIndex is removed and a tip is
	 * shown. Any other type shows a failure toast. Every path re-enables input and hides the
	 * progress bar.
	 */
	@Override
	public void onResult(int type, MapItemParams comment) {
		if (type == 1) {
			commentsChanged = true;
			comments.add(0, comment);
			commentAdapter.notifyDataSetChanged();
			updateCommentCount(comments.size());
			clearReplyTarget();
		} else if (type == 2) {
			commentsChanged = true;
			comments.remove(replyIndex);
			commentAdapter.notifyDataSetChanged();
			updateCommentCount(comments.size());
			clearReplyTarget();
			ToastHelper.showLongToastById(this,
					R.string.reply_deleted_comment_tip);
		} else {
			ToastHelper.showShortToastById(this,
					R.string.failed_post_comment);
		}

		sendButton.setEnabled(true);
		commentInput.setEnabled(true);
		processingBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * The parameter shadows the field, hence this.comments. A non-empty type-1 page is appended
	 * and advances page. Otherwise the offline view appears only if nothing has been loaded yet.
	 */
	@Override
	public void onResult(int type, ArrayList<MapItemParams> comments) {
		if (type == 1) {
			if (comments != null && comments.size() > 0) {
				this.comments.addAll(comments);
				commentAdapter.notifyDataSetChanged();
				page++;
				updateCommentCount(this.comments.size());

			}
		} else {
			// 没有加载到
			if (this.comments.size() == 0) {
				showAd();
			}
		}
		
        // Loading more by pulling from the end is enabled once 29 or more comments are held. A
        // first page of 30 enables it; a page of 10 leaves the list at the DISABLED mode set in
        // initProcessingBar.
        if(this.comments.size()>=29){
        	commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        processingBar.setVisibility(View.INVISIBLE);
		// Ends the pull-to-refresh indicator whether or not anything loaded.
		commentList.onRefreshComplete();
	}

	@Override
	public void onUserClick(RecommendUser user) {
		Intent userIntent = new Intent(this,
				UserMediaActivity.class);
		userIntent.putExtra("OTHER_USER", user);
		startActivity(userIntent);
	}

	/**
	 * On every press outside the input bar, hides the keyboard and drops any reply target. The
	 * event is still passed on either way.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutside(ev)) {
				hideKeyboard(view != null ? view.getWindowToken() : null);
				if (selectedIndex != -1) {
					clearReplyTarget();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initProcessingBar() {
		super.initProcessingBar();
		rootLayout = (FrameLayout) findViewById(R.id.activityMediaComments_layout);
		closeButton = (ImageView) findViewById(R.id.activityMediaComments_close);
		commentList = (PullToRefreshListView) findViewById(R.id.activityMediaComments_list);
		newCommentLayout = (LinearLayout) findViewById(R.id.activityMediaComments_new_comment);
		commentInput = (EditText) findViewById(R.id.activityMediaComments_comment);
		sendButton = (TextView) findViewById(R.id.activityMediaComments_send);
		commentCountText = (TextView) findViewById(R.id.activityMediaComments_num);

		closeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			media = (RemoteMedia) intent
					.getParcelableExtra("MEDIA_ITEM");
			freshFlag = intent.getBooleanExtra("FRESH_FLAG", false);
		}

		// 监听刷新
		commentList.setOnRefreshListener(
				new CommentsRefreshListener(this));
		// Pull-to-refresh stays off until onResult sees at least 29 comments.
		commentList.setMode(PullToRefreshBase.Mode.DISABLED);

		// 监听布局变化
		newCommentLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new CommentsLayoutListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activityMediaComments_close:
			finishWithResult();
			break;
		case R.id.activityMediaComments_send:
			sendComment();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_comments);
		initProcessingBar();
		setupList();
	}

	@Override
	protected void onDestroy() {

		comments.clear();
		optionsDialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key stores the count and changed flag as the result, before super handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出之前将评论的数量也传递出去
			Intent intent = new Intent();
			intent.putExtra("COMMENT_NUM", comments.size());
			intent.putExtra("COMMENT_NEW", commentsChanged);
			setResult(Activity.RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checks on each start whether the offline view is needed.
		showAd();
	}

	/**
	 * Shows NetUnavailableView in rootLayout only when GlobalBean reports no network and the
	 * container exists.
	 */
	protected void showAd() {
		if(!GlobalBean.networkAvailable){
			if (getAdContainer() != null) {
				NetUnavailableView.show(getAdContainer(), this);
			}
		}
		
	}

	protected ViewGroup getAdContainer() {

		return rootLayout;
	}

	/**
	 * Reloads the current page without showing the progress bar, unlike loadComments.
	 */
	@Override
	public void onNetworkRetry() {
		MediaInfoManager.getInstance().loadComments(media.getId(), page, this);

	}

	/**
	 * Clicks are ignored while isProcessing() is true, so the target cannot change during a
	 * request.
	 */
	@Override
	public void onCommentClick(final int position) {
		if (!isProcessing()) {
			selectedIndex = position;
			showCommentOptions(position);
		}
	}

	/**
	 * Shows reply, delete and cancel options for the selected comment. Delete and its separator
	 * are shown only when the owner flag is set, and every click dismisses the dialog.
	 */
	private class ReplyOptionsDialog extends Dialog implements View.OnClickListener {
		private TextView replyButton;
		private TextView deleteButton;
		private TextView cancelButton;
		private View separatorLine;
		private boolean ownerFlag;

		public ReplyOptionsDialog(final Context context, boolean ownerFlag) {
			super(context);
			this.ownerFlag = ownerFlag;
		}

		/**
		 * Shows or hides the separator and the delete button together.
		 */
		public void updateForOwner(boolean ownerFlag) {
			separatorLine.setVisibility(ownerFlag ? View.VISIBLE
					: View.GONE);
			deleteButton.setVisibility(ownerFlag ? View.VISIBLE
					: View.GONE);
		}

		@Override
		public void onClick(View v) {
			final int vid = v.getId();
			switch (vid) {
			// Cancel falls through to default and only dismisses the dialog.
			case R.id.reply:
				startReply();
				break;
			case R.id.delete:
				deleteComment();
				break;
			default:
				break;
			}
			dismiss();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 去掉标题部分
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 使dialog本身变透明
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			setContentView(R.layout.popup_window_reply_select);
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			// dialog窗口的宽度为屏幕宽度的2/3
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// For example, a screenWidth of 1080 gives a dialog 720 px wide.
			params.width = PreDefineValues.screenWidth * 2 / 3;
			dialogWindow.setAttributes(params);

			replyButton = (TextView) findViewById(R.id.reply);
			deleteButton = (TextView) findViewById(R.id.delete);
			cancelButton = (TextView) findViewById(R.id.cancel);
			separatorLine = findViewById(R.id.seperate_line);
			replyButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			// Applies the constructor flag now that the views exist.
			updateForOwner(ownerFlag);
		}

		@Override
		public void show() {
			super.show();
		}
	}
}
