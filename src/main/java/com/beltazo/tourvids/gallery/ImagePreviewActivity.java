/*
 * Shows a single preview image full screen and closes when the image is tapped. The bitmap comes
 * straight from the launching intent when one is attached. Otherwise it is fetched from the shared
 * thumbnail cache using the intent's video path, and that cache entry is released in onDestroy.
 * Immersive mode is applied before the layout is inflated.
 */
package com.beltazo.tourvids.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.beltazo.tourvids.widget.TouchImageView;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {
	private TouchImageView imageView;
	private Bitmap thumbnail;
	private String videoPath;

	/**
	 * Must run after setContentView, or the view lookup finds nothing.
	 */
	private void initView() {
		imageView = (TouchImageView) findViewById(R.id.activity_image_preview);
		imageView.setOnClickListener(this);
	}
	
	private void loadImage() {
		Intent intent = getIntent();		
		if (intent != null) {
			thumbnail = (Bitmap) intent.getParcelableExtra("MEDIA_THUMB");
			// Only this branch sets videoPath, so a thumbnail passed directly in the intent is
			// never handed back to the cache later.
			if (thumbnail == null) {
				videoPath = intent.getStringExtra("VIDEO_PATH");
				thumbnail = ThumbnailCache.getInstance().getThumbnail(
						0, videoPath, 
						PreDefineValues.previewWidth, 
						PreDefineValues.previewHeight, 
						true);
			}
			imageView.setImageBitmap(thumbnail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_image_preview:
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called ahead of setContentView so the window flags apply before the content is shown.
		WatermarkRenderer.setImmersiveMode(this);
		setContentView(R.layout.activity_image_preview);
		initView();
		loadImage();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Requiring videoPath limits the release to bitmaps that were borrowed from the cache in
		// loadImage.
		if (thumbnail != null && videoPath != null)
			ThumbnailCache.getInstance().releaseBitmap(videoPath, true);
	}
}
