/*
 * Shows a play button and an AccelerateSeekBar and passes user actions on to an optional
 * AccelerateListener. onCreateView inflates the layout and registers this fragment as both the
 * click listener and the seek-bar listener. onStart then loads a thumbnail from videoPath into the
 * play button, so setVideoPath has to run before the fragment starts for the thumbnail to use it.
 * Seek-bar progress goes to onProgress and a play tap goes to onPlayRequested; with no listener
 * set, both are dropped.
 */
package com.beltazo.tourvids.widget.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.beltazo.tourvids.widget.AccelerateSeekBar;

public class AccelerateFragment extends Fragment implements View.OnClickListener,AccelerateSeekBar.OnAccelerateChangeListener {
	private String videoPath;
	
	private ImageView playButton;
	
	private AccelerateSeekBar accelerateSeekBar;
	
	private AccelerateListener listener;
	
	/**
	 * 请求播放视频
	 */
	private void requestPlay() {
		if (listener != null) {
			listener.onPlayRequested();
		}
	}

	/**
	 * Returns this fragment so the call can be chained right after construction.
	 */
	public AccelerateFragment setListener(AccelerateListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onProgressChanged(AccelerateSeekBar view, int progress) {
		if (listener != null) {
			listener.onProgress(progress);
		}
	}

	/**
	 * 设置视频的路径
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public static interface AccelerateListener {
		public void onProgress(int progress);
		
		/**
		 * 请求播放
		 */
		public void onPlayRequested();
	}

	@Override
	public void onClick(View v) {
		// Only the play button's id is handled; any other view id does nothing.
		switch (v.getId()) {
		case R.id.fragment_accelerate_video_play:
			requestPlay();
			break;
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_accelerate, container, false);
		playButton = (ImageView) contentView.findViewById(R.id.fragment_accelerate_video_play);
		accelerateSeekBar = (AccelerateSeekBar)contentView.findViewById(R.id.fragment_accelerate);
		accelerateSeekBar.setOnAccelerateChangeListener(this);
		playButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both sizes are 14dp converted to pixels; playButton is already set because onCreateView
		// runs before onStart.
		Bitmap bitmap = WatermarkRenderer.loadVideoFrameThumbnail(videoPath, DensityUtil.dipToPx(14.0F), DensityUtil.dipToPx(14.0F),1);
		playButton.setImageBitmap(bitmap);
	}
}
