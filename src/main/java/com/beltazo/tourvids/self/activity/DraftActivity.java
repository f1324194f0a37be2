/*
 * Lists the user's saved drafts and lets each one be opened, shared or deleted. loadDrafts reads
 * the "tourvids" list from MediaLibrary into a DraftAdapter; taps and long presses come back
 * through DraftActionListener. A long press opens one reusable MediaOperateDialog whose buttons
 * call back into the same handlers. An activity id and source from the launching intent are
 * forwarded to each screen opened, and a share description returned under request 5001 is sent
 * along on later launches.
 */
package com.beltazo.tourvids.self.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VideoProcessMainActivity;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.loader.MediaLoader;
import com.beltazo.tourvids.self.adapter.DraftAdapter;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;
import com.beltazo.tourvids.util.MediaLibrary;
import com.beltazo.tourvids.util.PreDefineValues;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DraftActivity extends AppCompatActivity implements View.OnClickListener,
DraftAdapter.DraftActionListener {
	
	private MediaOperateDialog operateDialog;
	
	private ImageView backButton;
	private RecyclerView recyclerView;
	private DraftAdapter adapter;
	private MediaLoader mediaLoader;
	private TextView noVideoView;
	private List<MediaItemBean> mediaItems;
	
	private String shareDescription;
	private int activityId;
	private int activitySource;
	
	/**
	 * Needs initViews to have run, since it touches noVideoView and recyclerView. If the map is
	 * empty or lacks the key, mediaItems keeps its previous value. The adapter is built once;
	 * later calls only refresh it.
	 */
	final void loadDrafts() {
		HashMap<String, List<MediaItemBean>> map = MediaLibrary.getMediaMap();
		if (map != null && map.size() > 0) {
			mediaItems = map.get("tourvids");
		}
		if (mediaItems == null || mediaItems.size() == 0) {
			noVideoView.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.refresh();
			}
		} else {
			if (adapter == null) {
				adapter = new DraftAdapter(this, mediaItems, mediaLoader);
				recyclerView.setAdapter(adapter);
				adapter.setListener(this);
			} else {
				adapter.refresh();
			}
		}
	}

	/**
	 * Offers upload, clip, delete and cancel for one item. The activity keeps a single instance
	 * and rebinds it to each long-pressed item.
	 */
	private class MediaOperateDialog extends Dialog implements View.OnClickListener {
		private MediaItemBean item;

		private TextView uploadView;
		private TextView clipView;
		private TextView deleteView;
		private TextView cancelView;
		private View separatorView;

		public MediaOperateDialog(Context context, MediaItemBean item) {
			super(context);
			this.item = item;
		}

		/**
		 * Uses views found in onCreate, so it is called directly only on a dialog that has already
		 * been shown; the first item is bound at the end of onCreate. Clip is hidden for photos
		 * because onItemClick sends photos to the share screen.
		 */
		public void bindItem(MediaItemBean item) {
			this.item = item;
			clipView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
			separatorView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upload:
				onIntroduceClick(item);
				break;
			case R.id.clip:
				onItemClick(item);
				break;
			case R.id.delete:
				onDeleteClick(item);
				break;
			case R.id.cancel:
				break;
			}
			// Every button, cancel included, closes the dialog after its action.
			dismiss();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A fully transparent background lets the layout draw its own shape. The width is set
			// to two thirds of the screen below.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			setContentView(R.layout.popup_window_media_operate);
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			WindowManager.LayoutParams params;
			Window window;
			window = getWindow();
			params = window.getAttributes();
			params.width = PreDefineValues.screenWidth * 2 / 3;
			window.setAttributes(params);

			uploadView = (TextView) findViewById(R.id.upload);
			clipView = (TextView) findViewById(R.id.clip);
			deleteView = (TextView) findViewById(R.id.delete);
			cancelView = (TextView) findViewById(R.id.cancel);
			separatorView = findViewById(R.id.seperate_line);

			uploadView.setOnClickListener(this);
			clipView.setOnClickListener(this);
			deleteView.setOnClickListener(this);
			cancelView.setOnClickListener(this);

			bindItem(item);

		}

		@Override
		public void show() {
			super.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_draft);
		
		// Views must exist before initData, because initData ends by loading drafts into them.
		initViews();
		initData();
 	}
	
	private void initData() {
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager (manager);
		
		// Created before loadDrafts because the adapter is built with it.
		mediaLoader = MediaLoader.create(this, false);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			// -1 marks "no activity"; the id and source are forwarded only when the id differs
			// from it.
			activityId = intent.getIntExtra("ATY_ID", -1);
			activitySource = intent.getIntExtra("ATY_SOURCE", 0);
		}
		
		loadDrafts();
	}

	/**
	 * Opens the share screen for either media type. If the file is gone from disk, nothing
	 * happens.
	 */
	@Override
	public void onIntroduceClick(MediaItemBean bean) {
		if (new File(bean.getPath()).exists()) {
			Intent intent = new Intent(this, ShareMediaActivity.class);
			if (activityId != -1) {
				intent.putExtra("ATY_ID", activityId);
				intent.putExtra("ATY_SOURCE", activitySource);
			}
			Bundle data = new Bundle();
			data.putSerializable("MEDIA_ITEM_BEAN", bean);
			if (!TextUtils.isEmpty(shareDescription)) {
				intent.putExtra("SHARE_DESCRIPTION", shareDescription);
			}
			intent.putExtras(data);
			startActivityForResult(intent, 5001);
		}
	}

	@Override
	public void onDeleteClick(final MediaItemBean bean) {
		int resurceId;
		if (bean.isVideo()) {
			resurceId = R.string.confirm_delete_video;
		} else {
			resurceId = R.string.confirm_delete_photo;
		}
		String text = getResources().getString(resurceId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive listener receives the bean; the negative and cancel listeners get only the
		// activity.
		DialogInterface.OnClickListener positiveButtonClickListener = new DraftDeleteClickListener(this, bean);
		DialogInterface.OnClickListener negativeButtonClickListener = new DraftDismissClickListener (this);
		DialogInterface.OnCancelListener cancelListener = new DraftCancelListener (this);
		builder.setMessage(text);
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.str_notice));
		builder.setPositiveButton(getResources().getString(R.string.str_yes),
				positiveButtonClickListener);
		builder.setNegativeButton(getResources().getString(R.string.str_no),
				negativeButtonClickListener);
		builder.setOnCancelListener(cancelListener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onItemClick(MediaItemBean bean) {
		if (new File(bean.getPath()).exists()) {
			Intent intent;
			if (bean.isVideo()) {
				intent = new Intent(this, VideoProcessMainActivity.class);
			} else {
				intent = new Intent(this, ShareMediaActivity.class);
			}
			if (activityId != -1) {
				intent.putExtra("ATY_ID", activityId);
				intent.putExtra("ATY_SOURCE", activitySource);
			}
			Bundle data = new Bundle();
			data.putSerializable("MEDIA_ITEM_BEAN", bean);
			if (!TextUtils.isEmpty(shareDescription)) {
				intent.putExtra("SHARE_DESCRIPTION", shareDescription);
			}
			intent.putExtras(data);
			startActivityForResult(intent, 5001);
		}
	}

	@Override
	public void onItemLongClick(MediaItemBean bean) {
		// Creating the dialog defers binding until its onCreate; an existing dialog is rebound
		// before show.
		if (operateDialog == null) {
			operateDialog = new MediaOperateDialog(this, bean);
		} else {
			operateDialog.bindItem(bean);
		}
		
		operateDialog.show();
	}
	
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.activity_draft_back);
		recyclerView = (RecyclerView) findViewById(R.id.activity_draft_list);
		noVideoView = (TextView) findViewById(R.id.activity_draft_no_video);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5001:
			if (data != null) {
				// Replaces the stored description, with null if the result lacks the extra. A null
				// result intent leaves it unchanged.
				shareDescription = data.getStringExtra("SHARE_DESCRIPTION");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_draft_back:
			finish();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		operateDialog = null;
		
		// Releases the loader that the adapter was given in initData.
		mediaLoader.release();
		
		super.onDestroy();
	}

}
