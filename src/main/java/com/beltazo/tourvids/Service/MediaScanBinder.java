/*
 * Runs media scans off the main thread and hands the results back on it. Each scan starts a new
 * thread that calls MediaScanProviderUtil.scanMediaGroups and stores the map in mediaMap, so
 * getMediaMap returns the latest result. It then posts to the main looper, where the current
 * listener, if any, gets the map as a load or a refresh. Deleting works on another thread: it
 * removes the MediaStore row and the file, then starts a refresh scan.
 */
package com.beltazo.tourvids.Service;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.beltazo.tourvids.beans.MediaItemBean;

import java.io.File;
import java.util.HashMap;

/** The scan service's interface: scans the local media on a worker thread and tells the listener on the main thread. */
public class MediaScanBinder extends Binder {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MediaScanListener listener;
    /**
     * Replaced whole by each finished scan. It is volatile so main-thread readers see the newest
     * map, and it stays empty until the first scan ends.
     */
    private volatile HashMap mediaMap = new HashMap();

    MediaScanBinder(Context context) {
        this.context = context;
    }

    public void setScanListener(MediaScanListener listener) {
        this.listener = listener;
    }

    public HashMap getMediaMap() {
        return mediaMap;
    }

    public void startScan() {
        scan(false);
    }

    /**
     * refresh chooses which listener method gets the map: false for startScan, true for the rescan
     * after deleteMedia.
     */
    private void scan(final boolean refresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap map = MediaScanProviderUtil.scanMediaGroups();
                mediaMap = map;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read into a local once, so clearing it between the check
                        // and the call cannot cause a null call. If it is null when the post runs,
                        // the result is only kept in mediaMap.
                        MediaScanListener l = listener;
                        if (l != null) {
                            if (refresh) {
                                l.onMediaListRefreshed(map);
                            } else {
                                l.onMediaListLoaded(map);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** Removes the item's file and its MediaStore row, then rescans. */
    public void deleteMedia(final MediaItemBean item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri table = item.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Deletes the row whose file path column equals the item's path, in the video or
                // image table chosen above.
                context.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{item.getPath()});
                new File(item.getPath()).delete();
                // Called from this worker thread; scan starts yet another thread for the rescan.
                scan(true);
            }
        }).start();
    }
}
