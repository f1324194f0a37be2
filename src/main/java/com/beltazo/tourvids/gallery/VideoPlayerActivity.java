/*
 * Plays a video file named by the launching intent in a full-screen view with a media controller.
 * Any missing intent, empty path or absent file ends the activity. Playback is ended by the
 * completion and error listeners, by the back button, or by releasing a touch outside the video
 * area. onPause stores the playback position and onResume seeks back to it. Both of them finish
 * the activity when the view was never set up.
 */
package com.beltazo.tourvids.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.widget.OrientationVideoView;

import java.io.File;

public class VideoPlayerActivity extends Activity 
{
	private OrientationVideoView videoView;
	private MediaController mediaController;
	private int savedPosition = 0;
	private LinearLayout backLayout;
	private TextView backButton;
	private Handler handler;
	
    /**
     * Compares the touch point with the view's rectangle in window coordinates. Because the
     * comparisons are strict, a touch exactly on an edge counts as outside. For example, with the
     * view at top 100 and height 600, y = 50 or y = 700 falls outside.
     */
    private boolean isTouchInsideVideo(MotionEvent event)
    {
    	int[] videoCoordinates = new int[]{0, 0};
    	videoView.getLocationInWindow(videoCoordinates);
    	int left = videoCoordinates[0];
    	int up = videoCoordinates[1];
    	int down = up + videoView.getHeight(); 
    	int right = left + videoView.getWidth();
    	return event.getX()>left && event.getX()<right && event.getY()>up && event.getY()<down;    	
    }
    
    public void closePlayer()
    {
    	this.finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_videoplayer);
		
		String path = null;
		int orientation = 0;
		
		Intent intent = getIntent();
		if(intent != null)
		{
			path = intent.getStringExtra("VIDEO_PATH");
			// The orientation arrives as a decimal string extra and is parsed to an int.
			orientation = Integer.valueOf(intent.getStringExtra("VIDEO_ORIENTATION")).intValue();
		}
		else
		{
			this.finish();
		}
		
		// When the intent was null, path is still null at this point, so this check also stops
		// onCreate after the finish call above.
		if(path == null || path.length() <= 0)
		{
			this.finish();
			return;
		}

		savedPosition = 0;
		
		videoView = (OrientationVideoView)this.findViewById(R.id.activityVideoPlayer_vv);
		mediaController = new MediaController(this);
		
		File videoFile = new File(path);
		// If the file is missing, finish is called but setup still runs on, so the back button and
		// handler are wired while the activity closes.
		if(videoFile.exists())
		{
			videoView.setVideoPath(videoFile.getAbsolutePath());
			videoView.setMediaController(mediaController);
			// The controller drives this view's play, pause and seek, so it has to be bound in
			// both directions.
			mediaController.setMediaPlayer(videoView);
			mediaController.show(2000); // 2 seconds
			videoView.start();
			videoView.setOnErrorListener(new VideoErrorListener(this));
			videoView.setOnCompletionListener(new VideoCompletionListener(this)); 
		}
		else
		{
			this.finish();
		}
		
		backLayout = (LinearLayout)this.findViewById(R.id.back_framlayout);	
		backButton = (TextView)this.findViewById(R.id.video_player_back);
		backButton.setOnClickListener(new BackClickListener(this));
		
		handler = new PlayerHandler(this);
	}	
	
	@Override
	protected void onDestroy() 
	{
		mediaController = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		// videoView stays null when onCreate returned early, so that case just finishes the
		// activity.
		if(videoView != null)
		{
			videoView.pause();
			// The position is read after pausing, so onResume seeks back to the point where
			// playback stopped.
			savedPosition = videoView.getCurrentPosition();
		}
		else
			this.finish();
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(videoView != null)
		{
			// savedPosition starts at 0, so the first resume seeks to the beginning.
			if(savedPosition >= 0)
				videoView.seekTo(savedPosition);
			if(mediaController != null)
				mediaController.show(2000);
		}
		else
			this.finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		// Only a finger lift is acted on, and only when it lies outside the video rectangle.
		case MotionEvent.ACTION_UP:
			if(!isTouchInsideVideo(event))
				finish();
			break;
		}
		// Returning true consumes every touch that reaches the activity, including the ones that
		// are ignored.
		return true;
	}	
}
