/*
 * Loads image and video thumbnails and keeps them in one LruCache shared through getInstance. Keys
 * join a prefix to the path: FULL_ and Small_ for images, VideoFull and VideoSmall for videos, so
 * one file can be held at both sizes. loadBitmap and getVideoThumbnail check the cache first,
 * decode on a miss and store the result; releaseBitmap removes and recycles image entries, and
 * clearCache drops the whole cache until initCache runs again.
 */
package com.beltazo.tourvids.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v4.util.LruCache;

/**
 * 缓存视频缩略图
 */
public class ThumbnailCache{
	/**
	 * Since sizeOf is not overridden, the limit counts entries, not bytes; null after clearCache,
	 * which makes lookups return null and puts do nothing.
	 */
	private LruCache<String, Bitmap> cache;
	private static ThumbnailCache instance = null;

	public ThumbnailCache(){
		final int initSize = PreDefineValues.THUMBNAIL_CACHE_SIZE;
		initCache(initSize);
	}
	
	/**
	 * Returns the smaller of the two rounded dimension ratios, or 1 when the image already fits;
	 * e.g. 4000x3000 into 400x200 gives ratios 10 and 15, so 10.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int newWidth, int newHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if(height > newHeight || width > newWidth){
			int inSampleSizeWidth = Math.round((float)height/(float)newHeight);
			int inSampleSizeHeight = Math.round((float)width/(float)newWidth);
			inSampleSize = inSampleSizeWidth >= inSampleSizeHeight ? inSampleSizeHeight : inSampleSizeWidth;
		}
		return inSampleSize;
	}
	
	public synchronized static ThumbnailCache getInstance(){
		if(instance == null)
			instance = new ThumbnailCache();
		return instance;
	}
	
	public Bitmap getThumbnail(int index, String filePath, int defaultWidth, int defaultHeight, boolean releaseWhenDestoroyed){
		Bitmap bitmap =loadBitmap(filePath, defaultWidth, defaultHeight, releaseWhenDestoroyed, true);
		return bitmap;
	}
	
	public synchronized Bitmap getCachedBitmap(String filePath){
		if(cache != null){
			if(filePath != null)
				return cache.get(filePath);
		}
		return null;
	}
	
	public Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind, boolean isOrigin){
		Bitmap thumbBitmap = null;
		if(isOrigin)
			thumbBitmap = getCachedBitmap("VideoFull"+videoPath);
		else
			thumbBitmap = getCachedBitmap("VideoSmall"+videoPath);
		if (null != thumbBitmap) {
			if (thumbBitmap.isRecycled()) {
				thumbBitmap = null;
			}
		}
		if (null == thumbBitmap) {
			// On a miss or a recycled hit, extract a frame of the given kind and center-crop it to
			// width x height, recycling the intermediate frame.
			thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
			thumbBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap,
					width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		 if (thumbBitmap != null) {
			if(isOrigin){
				putCachedBitmap("VideoFull"+videoPath, thumbBitmap);
			}else{
				putCachedBitmap("VideoSmall"+videoPath, thumbBitmap);
			}
			 return thumbBitmap;
		}
		return null;
	}
	
	public Bitmap getBitmapNoCache(String filePath, int defaultWidth, int defaultHeight, boolean isOrigin){
		Bitmap bitmap =loadBitmap(filePath, defaultWidth, defaultHeight, isOrigin, false);
		return bitmap;
	}
	
	public Bitmap loadBitmap(String filePath, int width, int height, boolean isOrigin, boolean needCache){
		Bitmap image = null;
		if(isOrigin){
			image = getCachedBitmap("FULL_"+filePath);
		}else{
			image = getCachedBitmap("Small_"+filePath);
		}
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Bounds-only decode first; integer division picks the smaller scale, e.g. 1920x1080 into
		// 160x90 gives 12 and 12, and 0 becomes 1. The decoded image is then center-cropped to
		// exactly width x height.
		if(image == null && !isOrigin){
			op.inJustDecodeBounds = true;
			image = BitmapFactory.decodeFile(filePath,op);
			op.inJustDecodeBounds = false;
			
			int widthScale = op.outWidth / width;
			int heightScale = op.outHeight / height;
			
			int scale =(widthScale >= heightScale)?heightScale:widthScale;
			op.inSampleSize = scale <= 0?1:scale;
				
			image = BitmapFactory.decodeFile(filePath, op);
			image = ThumbnailUtils.extractThumbnail(image, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}else if(image == null && isOrigin){
			op.inJustDecodeBounds = true;
			image = BitmapFactory.decodeFile(filePath,op);
			// The full-size path downsamples only by calculateSampleSize and keeps the decoded
			// aspect ratio.
			op.inSampleSize = calculateSampleSize(op, width, height);
			op.inJustDecodeBounds = false;
			op.inPreferredConfig = Bitmap.Config.ARGB_8888;
			image = BitmapFactory.decodeFile(filePath, op);
		}
		if (image == null) {
			return null;
		} else if (needCache) {
			if(isOrigin)
				putCachedBitmap("FULL_" + filePath, image);
			else
				putCachedBitmap("Small_" + filePath, image);
		}
		return image;
	}

	public void initCache(int initSize){
		if (cache == null)
			cache = new LruCache<String, Bitmap>(initSize);
	}
	
	/**
	 * An existing entry is never replaced, so the first bitmap stored under a key stays until
	 * removed or evicted.
	 */
	public synchronized void putCachedBitmap(String key, Bitmap bitmap){
		if(cache != null){
			if(key != null 
					&& bitmap != null 
					&& cache.get(key) == null)
				cache.put(key, bitmap);
		}
	}
	
	public synchronized void releaseBitmap(String filePath, boolean isOrigin) {
		if (filePath == null) {
			return;
		}

		String tag = isOrigin ? ("FULL_" + filePath) : ("Small_" + filePath);
		if (cache != null) {
			Bitmap bitmap = cache.remove(tag);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	
	
	public void clearCache(){
		if(cache != null)
		{
			if(cache.size() > 0)
				cache.evictAll();
			cache = null;
		}
	}
}
