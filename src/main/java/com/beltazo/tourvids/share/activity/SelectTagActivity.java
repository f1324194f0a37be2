/*
 * Lets the user pick a tag, from the list held by SysInfoManager or by typing a new one, and
 * returns it to the caller with RESULT_OK. onCreate binds the views, then initTags either builds
 * tag views from the cached list or requests the list asynchronously, with onResult building them
 * once the request ends. Typing filters the loaded tag views by substring. When no loaded tag
 * matches, slot 0 of tagViews shows the typed text as a new tag and the hot section is hidden.
 */
package com.beltazo.tourvids.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.NetRetryActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ToastHelper;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class SelectTagActivity extends NetRetryActivity implements
		TextWatcher, View.OnClickListener, TagListCallback {
	private TextView cancelButton;
	private EditText keyWordEdit;
	private LinearLayout hotLayout;
	private FlowLayout tagContainer;
	// index 0 holds the tag typed by the user, the rest the loaded tags
	private TextView[] tagViews;
	/**
	 * Builds a "#name#" view with 7.5dp vertical margins, wraps it in its own vertical
	 * LinearLayout and appends that to the flow container, so tags appear in call order. It
	 * returns the inner TextView so callers can set its visibility and attach its tag.
	 */
	private TextView createTagView(RecommendTag tag) {
		TextView view = new TextView(this);
		view.setText("#" + tag.getName() + "#");
		view.setTextSize(14);
		view.setPadding(PreDefineValues.tagPadding, PreDefineValues.tagPadding,
				PreDefineValues.tagPadding, PreDefineValues.tagPadding);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundResource(R.drawable.textview_media_addr_bg);
		view.setTextColor(getResources().getColorStateList(
				R.color.textview_select_tag));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DensityUtil.dpToPx(7.5f), PreDefineValues.tagMargin,
				DensityUtil.dpToPx(7.5f));
		view.setLayoutParams(params);
		view.setOnClickListener(new SelectTagClickListener(this));
		LinearLayout subLayout = new LinearLayout(this);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.addView(view);
		tagContainer.addView(subLayout);

		return view;
	}
	/**
	 * Sends the tag back in the "MEDIA_TAG" extra with RESULT_OK, then closes the screen.
	 */
	void returnSelectedTag(RecommendTag tag) {
		Intent intent = new Intent();
		intent.putExtra("MEDIA_TAG", tag);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A non-empty cache is used directly. Otherwise the list is requested with this activity as
	 * callback, and offline only a toast is shown and no views are built.
	 */
	private void initTags() {
		if (SysInfoManager.getInstance().getTags().size() > 0) {
			populateTags();
			keyWordEdit.setEnabled(true);
		} else {
			if (GlobalBean.isNetAvailable) {
				loadingBar.setVisibility(View.VISIBLE);
				SysInfoManager.getInstance().requestTags(this);
			} else {
				ToastHelper.showNetUnavailableToast();
			}
		}
	}
	private void populateTags() {
		ArrayList<RecommendTag> tagList = SysInfoManager.getInstance()
				.getTags();
		// The array has one extra slot for the typed-tag placeholder, which has id -1 and an empty
		// name; for example, 3 loaded tags give a length of 4.
		tagViews = new TextView[tagList.size() + 1];
		RecommendTag newTag = new RecommendTag(-1, "");
		tagViews[0] = createTagView(newTag);
		tagViews[0].setVisibility(View.GONE);
		tagViews[0].setTag(newTag);

		for (int i = 0; i < tagList.size(); i++) {
			TextView view = createTagView(tagList.get(i));
			view.setTag(tagList.get(i));
			tagViews[i + 1] = view;

		}

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onNetworkRetry() {
		// Requests again only while the cache is still empty, so a retry after a successful load
		// does nothing.
		if (SysInfoManager.getInstance().getTags().size() == 0) {
			loadingBar.setVisibility(View.VISIBLE);
			SysInfoManager.getInstance().requestTags(this);
		}
	}

	@Override
	protected void initLoadingBar() {
		super.initLoadingBar();
		hotLayout = (LinearLayout) findViewById(R.id.activity_select_tag_hot);
		cancelButton = (TextView) findViewById(R.id.activity_select_tag_cancel);
		keyWordEdit = (EditText) findViewById(R.id.activity_select_tag_key_word);
		tagContainer = (FlowLayout) findViewById(R.id.activity_select_tag_container);
		cancelButton.setOnClickListener(this);
		keyWordEdit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_select_tag_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tag);
		initLoadingBar();
		initTags();
	}

	@Override
	public void onResult(int result) {
		// A result other than 1 shows an error toast, but views are still built from whatever list
		// the manager holds, possibly only the hidden placeholder.
		if (result != 1) {
			ToastHelper.showLongToastById(this, R.string.error_happen);
		}
		populateTags();
		keyWordEdit.setEnabled(true);
		loadingBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onTextChanged(CharSequence sequence, int arg1, int arg2,
			int arg3) {
		// Cleared when the key is blank or any loaded tag matches, so the placeholder shows only
		// for a non-blank key with no match.
		boolean isNewTag = true;
		String key = sequence.toString().trim();
		if (TextUtils.isEmpty(key)) {
			for (TextView t : tagViews) {
				t.setVisibility(View.VISIBLE);
			}
			isNewTag = false;
		} else {
			// Uses a case-sensitive substring test on the displayed "#name#" text and starts at 1
			// to skip the placeholder; for example, a key of "#" matches every tag.
			for (int i = 1; i < tagViews.length; i++) {
				if (tagViews[i].getText().toString().contains(key)) {
					tagViews[i].setVisibility(View.VISIBLE);
					isNewTag = false;
				} else {
					tagViews[i].setVisibility(View.GONE);
				}
			}
		}
		if (isNewTag) {
			// Uses the untrimmed input, while matching used the trimmed key. This also replaces
			// the "#" wrapping set by createTagView with the raw text, and the placeholder's
			// RecommendTag gets the same name.
			tagViews[0].setText(sequence.toString());
			tagViews[0].setVisibility(View.VISIBLE);
			hotLayout.setVisibility(View.GONE);
			((RecommendTag) (tagViews[0].getTag())).setName(sequence.toString());
		} else {
			tagViews[0].setVisibility(View.GONE);
			hotLayout.setVisibility(View.VISIBLE);
		}
	}

}
