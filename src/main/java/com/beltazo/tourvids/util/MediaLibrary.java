/*
 * Keeps an in-memory list of this app's own videos and photos read from Android's MediaStore, and
 * adds newly recorded videos to the store. Every entry sits under the single key "tourvids" in a
 * static map. reload rebuilds that map from the video and image tables, letting cursorToBean
 * decide which rows belong to the app, and then sorts it newest first. insertVideoFromBundle
 * writes a new row, then addToCache reads that row back by its URI and puts it at the front of the
 * list, but only once the cache has been built. getMediaMap builds the cache on first use, and the
 * methods that change it are static synchronized.
 */
package com.beltazo.tourvids.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaLibrary {
	/**
	 * Taken once when the class loads and used by reload; the other methods fetch the application
	 * context again on each call.
	 */
	private static Context context = VidgoApplication.getAppContext();
	public interface CaptureCallback {
		void onCaptured(boolean isSuccess);
	}

	/**
	 * Null until the first reload, so getMediaMap can tell that the cache has not been built yet.
	 */
	private static HashMap<String, List<MediaItemBean>> mediaCache = null;

    public synchronized static Uri insertVideoFromBundle(Bundle bundle){
        Uri videoUri = null;
        if(bundle!=null){
        	try {
				String videoPath = bundle.getString("VIDEO_PATH");
				int videoWidth = bundle.getInt("VIDEO_WIDTH");
				int videoHeight = bundle.getInt("VIDEO_HEIGHT");
				long videoDuration = bundle.getLong("VIDEO_DURATION");
				String tags = bundle.getString("VIDEO_TAGS");
				String desc = bundle.getString("VIDEO_ORIENTATION_HINT");
				double altitude = bundle.getDouble("VIDEO_ALTITUDE", -100000.0);
				double longitude = bundle.getDouble("longitude", -100000.0);
				double latitude = bundle.getDouble("latitude", -100000.0);
				String artist = bundle.getString("artist", "");

				// Only app recordings get the suffix that cursorToBean parses: "#2" for portrait
				// or "#1" otherwise, then "#altitude" when one was supplied. For example, "Bridge"
				// recorded in portrait at altitude 120.5 is stored as "Bridge#2#120.5".
				if (!TextUtils.isEmpty(artist) && artist.equals("tourvids")) {
					desc += "#" + ((GlobalBean.isPortrait()) ? 2 : 1);
					if (altitude != -100000.0)
						desc += "#" + altitude;
				}
				// Any exception here or in addToCache is swallowed, so the caller only sees a null
				// URI or a URI that was not cached.
				videoUri = insertVideo(videoPath, videoWidth, videoHeight, videoDuration, tags, desc, latitude, longitude);
				if (videoUri != null)
					addToCache(videoUri, true);
			} catch (Exception e) {
			}
        	
        }
        return videoUri;
    }
    
	/**
	 * The artist is always written as "tourvids", which is one of the two values cursorToBean
	 * checks before it accepts a video row. The language is the device's current one. The returned
	 * URI is whatever the content resolver's insert gives back.
	 */
	public static Uri insertVideo(String filePath, int videoWidth, int videoHeight, long videoDuration, String tags, String desc, double latitude, double longitude){
		Context context = VidgoApplication.getAppContext();
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.WIDTH, videoWidth);
        values.put(MediaStore.Video.Media.HEIGHT, videoHeight);
        values.put(MediaStore.Video.Media.DURATION, videoDuration);
        values.put(MediaStore.Video.Media.ARTIST, "tourvids");
        values.put(MediaStore.Video.Media.DESCRIPTION, desc);
        values.put(MediaStore.Video.Media.LANGUAGE, Locale.getDefault().getLanguage());

        values.put(MediaStore.Video.Media.LATITUDE, latitude);
        values.put(MediaStore.Video.Media.LONGITUDE, longitude);
        
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
	}
	
	/**
	 * Returns null for rows that do not belong to the app. Videos must have artist and bucket both
	 * equal to "tourvids", empty tags and an existing file. Images must have a description of
	 * exactly "tourvids" and an existing file.
	 */
	private static MediaItemBean cursorToBean(Cursor cursor, boolean forVideo) {
		if(cursor == null) return null;
		MediaItemBean item = null;
		if(forVideo == true){
			final String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
			final String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			if (artist == null || artist.compareTo("tourvids") != 0 || bucketName == null || bucketName.compareTo("tourvids") != 0)
				return null;
			
			final int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			final String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
			final String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			final long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			final long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
			final int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
			final int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
			final long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
			final String modifyTimeStr = WatermarkRenderer.formatDate(modifyTime);
			String tags = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TAGS));
			String desc = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION));
			final double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE));
			final double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE));
			
			// When tags are present or the file is gone, item stays null and the row is skipped.
			if(TextUtils.isEmpty(tags) && new File(filePath).exists()){
				String description = "";
				String orientation = "1";
				String altitude = "";
				
				// description format: text[#orientation[#altitude]]
				if (!TextUtils.isEmpty(desc)) {
					if (desc.contains("#")) {
						// split drops trailing empty parts, so "Bridge#" gives one part. That
						// case, and any other count besides 2 or 3, falls through with description
						// "" and orientation "1".
						String[] descStr = desc.split("#");
						if (descStr.length == 2) {
							description = descStr[0];
							orientation = descStr[1];
						} else if (descStr.length == 3) {
							description = descStr[0];
							orientation = descStr[1];
							altitude = descStr[2];
						}
					} else {
						description = desc;
					}
				}
				
				// -100000.0 means no altitude, matching the default used when the bundle was read.
				// An unparsable value also keeps it.
				double alti = -100000.0;
				if (!TextUtils.isEmpty(altitude)) {
					try {
						alti = Double.valueOf(altitude);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				item = new MediaItemBean(id, modifyTime, modifyTimeStr, fileSize, filePath, mimeType, bucketName, displayName, title, 
						duration, width, height, artist, tags, description, longitude, latitude, alti, orientation);
			}
		}else{
			final String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			final String descriptionString = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DESCRIPTION));
			// A description that only starts with "tourvids" passes this check but fails the exact
			// match below, so item stays null.
			if(descriptionString == null || descriptionString.startsWith("tourvids") == false)
				return null;
			if(descriptionString.equals("tourvids")){
				final int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));
				final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
				final String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
				
				if(!new File(filePath).exists()){
					return null;
				}				
				final String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
				final long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
				final String rotate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
				final long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
				final String modifyTimeStr = WatermarkRenderer.formatDate(modifyTime);
				// Photos always get orientation "2" and no altitude.
				final String orientation = String.valueOf(2);
				double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
				double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));
				final int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
				final int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
				// A coordinate of exactly 0 is treated as missing and mapped to the same -100000.0
				// sentinel that videos use.
				if (latitude == 0)
					latitude = -100000.0;

				if (longitude == 0)
					longitude = -100000.0;

				item = new MediaItemBean(id, modifyTime,modifyTimeStr, fileSize, filePath, mimeType, bucketName, 
						displayName, title, width, height, rotate, descriptionString, longitude, latitude, -100000.0, orientation);
			}
		}
		return item;
	}
	
	public static MediaItemBean loadBean(Uri uri, boolean forVideo) throws InterruptedException{
		Context context = VidgoApplication.getAppContext();
		if(context == null || uri == null) return null;
		
		// Only the first row of the result is used, and the finally block closes the cursor on
		// every path after the query.
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if(cursor == null)
			return null;
		try {
			if(cursor.getCount() == 0)
				return null;
			MediaItemBean item = null;
			if(cursor.moveToNext()){
				if(forVideo == true){
					item = cursorToBean(cursor, true);
				}else{
					item = cursorToBean(cursor, false);
				}
			}
			return item;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Copies the keys into a new list, so callers such as sortByModifyTime iterate over a snapshot
	 * rather than the map's key set. A null or empty map gives an empty list.
	 */
	public synchronized static List<String> keysOf(HashMap<String, List<MediaItemBean>> map){
		List<String> keys = new ArrayList<String>();
		if(map != null && map.size() > 0){
			for(Map.Entry<String, List<MediaItemBean>> entry : map.entrySet()){
				keys.add(entry.getKey().toString());
			}
		}
		return keys;
	}
	
	// Rebuilds the cache from the media store; newly created media must be added with addToCache.
	public synchronized static void reload(){
		// The fresh map is assigned before querying. If an exception occurs partway, the cache
		// keeps only the rows read before it, the message is logged, and that partial map is still
		// sorted.
		mediaCache = new HashMap<String, List<MediaItemBean>>();
		
		try{
			Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
	
			if(videoCursor != null){
				while(videoCursor.moveToNext()){
					final MediaItemBean item = cursorToBean(videoCursor, true);
					if(item != null){
						// Videos and photos share one list under "tourvids", and sorting
						// afterwards interleaves them by modify time.
						if(mediaCache.containsKey("tourvids") == true){
							mediaCache.get("tourvids").add(item);
						}else{
							List<MediaItemBean> list = new ArrayList<MediaItemBean>();
							list.add(item);
							mediaCache.put("tourvids", list);
						}
					}
				}
				videoCursor.close();
			}
	
			Cursor photoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null); 
			if(photoCursor != null){
				while(photoCursor.moveToNext()){
					final MediaItemBean item = cursorToBean(photoCursor, false);
					if(item != null){
						if(mediaCache.containsKey("tourvids")){
							mediaCache.get("tourvids").add(item);
						}else{
							List<MediaItemBean> list = new ArrayList<MediaItemBean>();
							list.add(item);
							mediaCache.put("tourvids", list);
						}
					}
				}
				photoCursor.close();
			}
			
		}catch(Exception e){
			Logger.error(e.getMessage());
		}
		sortByModifyTime(mediaCache);
	}
	
	/**
	 * The cached entry is removed only after StorageUtil.deleteMedia reports success. The entry to
	 * remove is found by MediaItemBean's equals.
	 */
	public synchronized static void removeItem(MediaItemBean item){
		if(item == null) return;
		final Context context = VidgoApplication.getAppContext();
		if(!StorageUtil.deleteMedia(context, item)) {
			return;
		}
		if(mediaCache == null) return;
		List<MediaItemBean> list = mediaCache.get("tourvids");
		if(list != null) {
			list.remove(item);
		}
	}
	
	/**
	 * Each call starts a new FrameCaptureThread and returns at once; the callback is handed to
	 * that thread.
	 */
	public synchronized static void captureFrame(CaptureCallback callback, int width, int height){
		FrameCaptureThread thread = new FrameCaptureThread(width, height, callback);
		thread.start();
	}
	
	/**
	 * Returns the live cached map itself, so callers see later changes made by addToCache and
	 * removeItem.
	 */
	public static HashMap<String, List<MediaItemBean>> getMediaMap(){
		if(mediaCache == null)
			reload();
		return mediaCache;
	}
	
	/**
	 * Returns false only for a null map. Otherwise it returns true, even if a sort threw, because
	 * the exception is swallowed. Lists of size 0 or 1 are skipped.
	 */
	public static boolean sortByModifyTime(HashMap<String, List<MediaItemBean>> map){
		boolean result = false;
		if(map == null) return result;
		List<String> keys =  keysOf(map);
		ModifyTimeComparator comparetor = new ModifyTimeComparator();
			try {
			for(int i = 0; i < keys.size(); i++){
				List<MediaItemBean> list = map.get(keys.get(i));
				if(list.size() <= 1) continue;
				Collections.sort(list, comparetor);
			}
		} catch (Exception e) {
		}
		result = true;
		return result;
	}
	
	/**
	 * Orders items newest first. Anything that is not a MediaItemBean fails the cast in compare.
	 */
	public static class ModifyTimeComparator implements Comparator{
		
		public int compareByModifyTime(MediaItemBean a , MediaItemBean b){
			int result = 0;
			long ta = a.getLastModifyTime();
			long tb = b.getLastModifyTime();
			// Comparing directly avoids narrowing a long difference to int. For example, ta = 200
			// and tb = 100 gives -1, so a is placed before b.
			if(ta > tb)
				result = -1;
			else if(ta < tb)
				result = 1;
			else
				result = 0;
			return result;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByModifyTime((MediaItemBean)lhs, (MediaItemBean)rhs);
		}
	}
	
	/**
	 * If the cache has not been built yet, nothing is added, and the next reload picks the row up
	 * from the store instead. An item rejected by cursorToBean is also ignored.
	 */
	synchronized static void addToCache(Uri uri, boolean forVideo) throws InterruptedException{
		final MediaItemBean item = MediaLibrary.loadBean(uri, forVideo);
		if(mediaCache == null || item == null){
			return;
		}
		List<MediaItemBean> list = mediaCache.get("tourvids");
		if(list == null){
			list = new ArrayList<MediaItemBean>();
			list.add(item);
			mediaCache.put("tourvids", list);
		}else{
			// The new item goes to index 0 because it is newer than every cached entry, which
			// keeps the newest-first order without a full re-sort.
			list.add(0, item);// newest first
		}
	}

}
