/*
 * Loads thumbnails for media items into image views. A cached bitmap is shown at once; otherwise a
 * pool of two threads builds the bitmap through ThumbnailCache and posts it back to the main
 * thread. The view's tag records the path the view currently wants, so a result that arrives after
 * the view was reused for another item is dropped. Both switches, enabled and image loading, must
 * be on for any background load to start.
 */
package com.beltazo.tourvids.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beltazo.tourvids.beans.MediaItemBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选图界面的缩略图异步加载 (经 ThumbnailCache).
 */
public class AppManager {
    private static AppManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;
    private boolean imageLoadingEnabled = true;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setImageLoadingEnabled(boolean enabled) {
        this.imageLoadingEnabled = enabled;
    }

    public void loadThumbnail(final MediaItemBean bean, final ImageView imageView, final ProgressBar progressBar) {
        final String path = bean.getPath();
        // The tag is set before any work starts, because the posted result is checked against it;
        // this is what keeps a recycled view from showing a stale thumbnail.
        imageView.setTag(path);
        Bitmap cached = ThumbnailCache.getInstance().getCachedBitmap(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            progressBar.setVisibility(View.GONE);
            return;
        }
        // With either switch off, only cached bitmaps are shown and the progress bar is left as it
        // was.
        if (!enabled || !imageLoadingEnabled) {
            return;
        }
        // Requests at least 200 px square; a view that has not been laid out yet reports width 0,
        // so it gets 200.
        final int size = Math.max(imageView.getWidth(), 200);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = bean.isVideo()
                        ? ThumbnailCache.getInstance().getVideoThumbnail(path, size, size, MediaStore.Video.Thumbnails.MINI_KIND, false)
                        : ThumbnailCache.getInstance().getThumbnail(bean.getId(), path, size, size, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
