/*
 * Bridges the app and the Android MediaStore: insertVideo registers a recorded video with a fixed
 * artist marker, and the read paths keep only rows carrying that marker. queryMediaItem reads one
 * row by URI, while scanMediaGroups walks every external video row and then every image row. It
 * converts each row through createMediaItemBean and collects the matches under one group key, and
 * sortEachGroup then orders each list with MediaLibrary.ModifyTimeComparator. groupByDateTime and
 * getMapKeys reshape those results for display. The static synchronized methods share the class
 * lock, so a scan, a regrouping and a key listing never overlap across threads.
 */
package com.beltazo.tourvids.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.MediaLibrary;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.beltazo.tourvids.VidgoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 媒体扫描相关方法
 *
 */
public class MediaScanProviderUtil {

    public static enum MEDIA_TYPE {
        ORIGINAL,
        EXPORTED,
        ALL
    }

    /**
     * 一个视频插入.
     *
     * @param videoPath    视频的路径
     * @param width        视频的宽度
     * @param height       视频的高度
     * @param duration     视频的时间
     * @param title        视频的标题（未使用）
     * @param description  视频的描述
     * @return 插入后该视频的URI
     */
    public static Uri insertVideo(String videoPath, int width, int height, long duration, String title, String description) {
        Context context = VidgoApplication.getContext();
        ContentValues videoCV = new ContentValues(7);
        videoCV.put(MediaStore.Video.Media.DATA, videoPath);
        videoCV.put(MediaStore.Video.Media.WIDTH, width);
        videoCV.put(MediaStore.Video.Media.HEIGHT, height);
        videoCV.put(MediaStore.Video.Media.DURATION, duration);
        // The fixed artist value is the marker that createMediaItemBean checks when reading videos
        // back, so a video stored without it is dropped from both queryMediaItem and
        // scanMediaGroups results.
        videoCV.put(MediaStore.Video.Media.ARTIST, "Vidgo");
        videoCV.put(MediaStore.Video.Media.DESCRIPTION, description);
        // The row goes into the external video table, and the returned URI can be passed to
        // queryMediaItem with isVideo true to read the stored fields back as a MediaItemBean.
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoCV);
        return uri;
    }

    /**
     * 根据类型从数据库创建一个媒体的信息.
     *
     * @param cursor    指向当前媒体记录的游标
     * @param isVideo   为true时按视频读取，否则按图片读取
     * @return 相应的媒体信息
     */
    private static MediaItemBean createMediaItemBean(Cursor cursor, boolean isVideo) {
        MediaItemBean mediaBean = null;
        // A null cursor yields null, the same result as a row that fails the marker check, so
        // callers cannot tell the two cases apart.
        if (cursor == null) {
            return null;
        }
        // Columns are read from the row the cursor currently points at, so callers must move it
        // onto a row first. getColumnIndexOrThrow throws IllegalArgumentException if a requested
        // column is absent. DATE_MODIFIED is read twice, once raw and once passed through
        // WatermarkRenderer.formatDate for a display string.
        if (isVideo) {
            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
            String dir = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            // A video is kept only when ARTIST equals the marker exactly, since compareTo is
            // case-sensitive, and a null artist is rejected before the bean is built.
            if (artist == null || artist.compareTo("Vidgo") != 0) {
                return null;
            }
            //从数据库获取相应 本地信息, 并创建相应的对应视频信息
            mediaBean = new MediaItemBean(
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)),
                    WatermarkRenderer.formatDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))),    //修改日期的本地时间
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),   //表明媒体大小
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),    //表明媒体路径
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)),   //表明媒体类型
                    dir,
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),    //表明标题
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)),    //表示时间
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH)),   //表示宽度
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT)),  //表示高度
                    artist,
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TAGS)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DESCRIPTION)), 0, 0, 0, null
            );
        } else {
            String dir = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            String description = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DESCRIPTION));
            // Images are matched on DESCRIPTION rather than ARTIST, so an image row counts only if
            // its description holds exactly the marker string.
            if (description == null || description.compareTo("Vidgo") != 0) {
                return null;
            }
            mediaBean = new MediaItemBean(
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)),
                    WatermarkRenderer.formatDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED))),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)),
                    dir,
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)),
                    0, 0, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)), description, 0, 0, 0, null
            );
        }
        return mediaBean;
    }

    /**
     *
     * 通过URI查询并返回一个媒体信息.
     *
     * @param mediaUri 该媒体的URI
     * @param isVideo 该媒体是否为视频
     * @return 返回新的媒体信息
     */
    public static MediaItemBean queryMediaItem(Uri mediaUri, boolean isVideo) {
        Context context = VidgoApplication.getContext();
        if (context == null || mediaUri == null) {
            return null;
        }
        MediaItemBean item = null;
        //从content provider获得查询.
        Cursor cursor = context.getContentResolver().query(mediaUri, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            //cursor is null or none result.
        } else {
            // Only the first row is converted, and a row that the marker check filters out leaves
            // item null.
            if (cursor.moveToNext()) {
                item = (isVideo) ? createMediaItemBean(cursor, true) : createMediaItemBean(cursor, false);
            }
        }
        // The cursor is closed whether or not a row was read, including when it came back empty.
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     *
     * 扫描视频和图片媒体，并按组返回媒体信息.
     *
     * @return 以组名为键的媒体列表
     */
    public static synchronized HashMap scanMediaGroups() {
        // Every matched item, video or image, goes under the single key "Vidgo", so the map holds
        // at most one entry. It stays empty when the context is missing or no row carries the
        // marker.
        HashMap groups = new HashMap<String, List>();
        Context context = VidgoApplication.getContext();
        if (context == null) {
            return groups;
        }
        //扫描视频媒体.
        Cursor cursorVideo = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // A null cursor just skips that media kind, so images are still scanned when the video
        // query returns nothing.
        if (cursorVideo != null) {
            while (cursorVideo.moveToNext()) {
                MediaItemBean mediaItem = createMediaItemBean(cursorVideo, true);
                if (mediaItem != null) {
                    if (groups.containsKey("Vidgo")) {
                        ((List) groups.get("Vidgo")).add(mediaItem);
                    } else {
                        List mediaItemsList = new ArrayList<MediaItemBean>();
                        mediaItemsList.add(mediaItem);
                        groups.put("Vidgo", mediaItemsList);
                    }
                }
            }
            cursorVideo.close();
        }
        //扫描图片媒体.
        Cursor cursorImage = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Images are appended after all videos in the same list, and the combined order is only
        // settled once sortEachGroup runs.
        if (cursorImage != null) {
            while (cursorImage.moveToNext()) {
                MediaItemBean mediaItem = createMediaItemBean(cursorImage, false);
                if (mediaItem != null) {
                    if (groups.containsKey("Vidgo")) {
                        ((List) groups.get("Vidgo")).add(mediaItem);
                    } else {
                        List mediaItemsList = new ArrayList<MediaItemBean>();
                        mediaItemsList.add(mediaItem);
                        groups.put("Vidgo", mediaItemsList);
                    }
                }
            }
            cursorImage.close();
        }
        //对每个组内的媒体排序.
        sortEachGroup(groups);
        return groups;
    }

    /**
     *
     * 通过日期把媒体项放在一个列表中.
     *
     * @param mediaItems 媒体项列表
     * @return 按日期分组的媒体项，列表为空时返回null
     */
    public static synchronized LinkedHashMap groupByDateTime(List mediaItems) {
        // Null or empty input returns null rather than an empty map, so callers must check for
        // null.
        if (mediaItems == null || mediaItems.size() == 0) {
            return null;
        }
        // A LinkedHashMap keeps date keys in the order each date first appears, so a list already
        // sorted by modify time yields groups in that same order. Example: items dated A, B, A
        // produce A -> [first, third] and B -> [second].
        LinkedHashMap matchedItems = new LinkedHashMap<String, List>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItemBean item = (MediaItemBean) mediaItems.get(i);
            String dateTime = item.getDateTime();
            if (matchedItems.containsKey(dateTime)) {
                ((List) matchedItems.get(dateTime)).add(item);
            } else {
                List dateTimeItems = new ArrayList<MediaItemBean>();
                dateTimeItems.add(item);
                matchedItems.put(dateTime, dateTimeItems);
            }
        }
        return matchedItems;
    }

    /**
     *
     * 获取映射的所有键.
     *
     * @param metaMap 要读取键的映射
     * @return 返回键的字符串列表
     */
    public static synchronized List getMapKeys(HashMap metaMap) {
        // Keys come out in the map's own iteration order, which a HashMap leaves unspecified; a
        // null or empty map gives an empty list, never null.
        List keys = new ArrayList<String>();
        if (metaMap != null && metaMap.size() > 0) {
            Set set = metaMap.entrySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                Object key = ((Map.Entry) (it.next())).getKey();
                keys.add(key.toString());
            }
        }
        return keys;
    }

    /**
     *
     * 把该组中的所有媒体项目排序.
     *
     * @param groups 媒体排序组
     * @return 可以被排序时返回真
     */
    public static boolean sortEachGroup(HashMap groups) {
        // Returns false only for a null map, and each list is sorted in place so the caller's map
        // sees the new order.
        if (groups == null) {
            return false;
        }
        //获取所有组的键.
        List keys = getMapKeys(groups);
        MediaLibrary.ModifyTimeComparator mediaComparator = new MediaLibrary.ModifyTimeComparator();
        //排序
        try {
            for (int i = 0; i < keys.size(); i++) {
                List mediaList = (List) groups.get(keys.get(i));
                // Lists of zero or one item are already in order and are skipped.
                if (mediaList.size() > 1) {
                    Collections.sort(mediaList, mediaComparator);
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
