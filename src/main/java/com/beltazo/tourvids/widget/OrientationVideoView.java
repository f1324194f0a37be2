/*
 * Reads the video's width, height and rotation when a path is set, swapping width and height for
 * 90 and 270 degrees. It then measures itself to the largest box of that aspect ratio that fits
 * the given specs. With no usable size, it measures as a plain VideoView.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that measures itself to the video's displayed shape, its rotation included. */
public class OrientationVideoView extends VideoView {
    private int videoWidth, videoHeight;

    public OrientationVideoView(Context context) {
        super(context);
    }

    public OrientationVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing key makes parseInt throw, which leaves both sizes at 0, so onMeasure falls
            // back to the default measuring.
            int w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean turned = "90".equals(rotation) || "270".equals(rotation);
            videoWidth = turned ? h : w;
            videoHeight = turned ? w : h;
        } catch (Exception e) {
            videoWidth = videoHeight = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        super.setVideoPath(path);
        // requestLayout() makes the new size take effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // The aspect ratios are cross-multiplied in long to compare them without overflow or
        // division. For example, a 1080x1920 portrait video in a 1080x1080 area keeps height 1080
        // and gets width 1080*1080/1920 = 607.
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = width * videoHeight / videoWidth;
        } else {
            width = height * videoWidth / videoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
