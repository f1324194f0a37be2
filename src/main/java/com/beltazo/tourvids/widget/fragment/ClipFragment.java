/*
 * Holds a RangeSeekBar for picking clip timestamps, a play button and a switch button, and relays
 * their events to an optional ClipListener. onCreateView registers this fragment as the listener
 * of the seek bar and both buttons. onStart fills the play button with a thumbnail taken from
 * videoPath, so setVideoPath should be called before start. Range changes and play taps go to the
 * listener. A switch tap starts a ProgressTask on a new thread, which drives the seek bar's tag
 * progress.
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
import com.beltazo.tourvids.widget.RangeSeekBar;

public class ClipFragment extends Fragment implements View.OnClickListener,RangeSeekBar.OnRangeSeekBarChangeListener{
	private String videoPath;
	
	/**
	 * Package-private so that ProgressTask, in the same package, can reach the seek bar directly.
	 */
	RangeSeekBar rangeSeekBar;
	
	private ClipListener listener;
	
	private ImageView playButton;
	
	private ImageView switchButton;
	
	/**
	 * 请求播放视频
	 */
	private void requestPlay() {
		if (listener != null) {
			listener.onPlayRequested();
		}
	}
	
	/**
	 * Each call starts a new thread; running tasks are not tracked or stopped here.
	 */
	private void startProgressTask(){
		new Thread(new ProgressTask(this)).start();
	}
	
	/**
	 * 获取视频截取时间戳的控件
	 */
	public RangeSeekBar getRangeSeekBar() {
		return rangeSeekBar;
	}

	public ClipFragment setListener(ClipListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onRangeChanged(RangeSeekBar view, Object min, Object max) {
		if (listener != null) {
			listener.onRangeChanged(view, min, max);
		}
	}

	/**
	 * 设置视频的路径
	 */
	public void setVideoPath(String videoPath){
		this.videoPath = videoPath;
	}
	
	public static interface ClipListener {
		public void onRangeChanged(RangeSeekBar view, Object min, Object max);
		/**
		 * 请求播放
		 */
		public void onPlayRequested();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_clip_video_play:
			requestPlay();
			break;
		// Switch taps start the tag-progress animation instead of reaching the listener.
		case R.id.fragment_clip_video_switch:
			startProgressTask();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_clip, container, false);
		rangeSeekBar = (RangeSeekBar) contentView.findViewById(R.id.fragment_clip_rangeSeekBar_timeStamp);
		playButton = (ImageView) contentView.findViewById(R.id.fragment_clip_video_play);
		switchButton = (ImageView) contentView.findViewById(R.id.fragment_clip_video_switch);
		rangeSeekBar.setOnRangeSeekBarChangeListener(this);
		playButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Uses the same 14dp-by-14dp thumbnail request as the play-button setup in onCreateView's
		// layout.
		Bitmap bitmap = WatermarkRenderer.loadVideoFrameThumbnail(videoPath, DensityUtil.dipToPx(14.0F), DensityUtil.dipToPx(14.0F),1);
		playButton.setImageBitmap(bitmap);
	}
}
