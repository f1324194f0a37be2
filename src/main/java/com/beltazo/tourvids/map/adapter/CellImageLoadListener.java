/*
 * Stores a loaded grid thumbnail on its VideoViewHolder so later clicks can pass it along. When
 * the load fails or returns no bitmap, it shows the holder's loading-failed view instead.
 */
package com.beltazo.tourvids.map.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class CellImageLoadListener extends SimpleImageLoadingListener
{
	
	final VideoGridAdapter.VideoViewHolder holder;
    CellImageLoadListener(VideoGridAdapter.VideoViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        if (loadedImage != null)
        {
            // The bitmap is kept on the holder because FailedClickListener reads cellBitmap when
            // it forwards an item click, so it stays unset if no bitmap ever arrives.
            this.holder.cellBitmap = loadedImage;
        }
        else
        {
            this.holder.loadingFailedView.setVisibility(View.VISIBLE);
        }
    };
    
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        this.holder.loadingFailedView.setVisibility(View.VISIBLE);
    }
}
