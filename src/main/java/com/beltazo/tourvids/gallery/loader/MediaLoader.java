/*
 * Fetches thumbnails through ThumbnailCache on a fixed pool of two worker threads and posts each
 * result to the main thread. Every request first tags the target view with the item's path, and a
 * result is applied only while the tag still holds that path, so a recycled view never shows an
 * older item's picture. setPaused skips new requests, and release stops the workers, drops queued
 * posts and clears the shared instance, after which every request is ignored.
 */
package com.beltazo.tourvids.gallery.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.adapter.ThumbnailLoader;
import com.beltazo.tourvids.util.ThumbnailCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local media on two worker threads (through ThumbnailCache) and sets them on the main thread,
 * unless the image view has since been given another item.
 */
public class MediaLoader implements ThumbnailLoader {
    /**
     * The instance shared through getInstance; loaders made by create never fill it.
     */
    private static MediaLoader instance;
    private final Context context;
    private final boolean diskCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService workers = Executors.newFixedThreadPool(2);
    private volatile boolean paused;

    private MediaLoader(Context context, boolean diskCache) {
        // Keeps the application context so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.diskCache = diskCache;
    }

    public static MediaLoader create(Context context, boolean diskCache) {
        return new MediaLoader(context, diskCache);
    }

    /**
     * The first call's arguments win; later calls return the same loader whatever diskCache they
     * pass.
     */
    public static synchronized MediaLoader getInstance(Context context, boolean diskCache) {
        if (instance == null) {
            instance = create(context, diskCache);
        }
        return instance;
    }

    /** While paused (a fast fling), new requests are skipped. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public synchronized void loadThumbnail(final MediaItemBean item, final ImageView target, final int width,
                                           final int height, final ImageView overlay) {
        final String path = item.getPath();
        // Tagged before the early return, so even a skipped request makes any pending result for
        // the view's previous item be dropped.
        target.setTag(path);
        // Skipped after release (workers null), while paused, or when the item has no path; the
        // view keeps whatever image it already has.
        if (workers == null || paused || path == null) {
            return;
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = item.isVideo()
                        ? ThumbnailCache.getInstance().getVideoThumbnail(path, width, height, MediaStore.Video.Thumbnails.MINI_KIND, false)
                        : ThumbnailCache.getInstance().getThumbnail(item.getId(), path, width, height, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap, or a tag changed since the request, drops the result: a
                        // row rebound from path A to path B ignores A's late bitmap.
                        if (bitmap != null && path.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                            if (overlay != null) {
                                overlay.setVisibility(item.isVideo() ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    public synchronized void release() {
        if (workers != null) {
            // shutdownNow interrupts running loads, and results they have already posted are
            // removed just below.
            workers.shutdownNow();
            workers = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        // Locks on the class, as the static synchronized getInstance does, and clears the shared
        // instance only if it is this loader.
        synchronized (MediaLoader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
