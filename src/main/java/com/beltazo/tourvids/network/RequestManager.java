/*
 * A lazily created singleton that owns one Volley queue built on the HurlStack from
 * SslStackProvider. Its static methods add, tag and cancel requests and build shared image display
 * options. The queue field is static but is only assigned in the constructor, so getInstance must
 * run before add, addWithTag, addRequest or cancelAll. addInternal checks
 * GlobalBean.networkAvailable; when offline it fails the request with an error instead of queueing
 * it.
 */
package com.beltazo.tourvids.network;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

public class RequestManager {
    private static RequestManager instance;
    private static RequestQueue volleyQueue;
    private static final byte[] lock = new byte[0];
    private static boolean netChecked = true;
    private static DisplayImageOptions displayOptions;

    private RequestManager() {
        // -1 gives no disk cache maximum, so Volley's DiskBasedCache uses its default size.
        volleyQueue = Volley.newRequestQueue(VidgoApplication.getAppContext(), SslStackProvider.getInstance().getHurlStack(), -1);
    }

    /**
     * Double-checked creation on lock, so concurrent first calls build a single queue.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public static void add(Request<?> request) {
        addInternal(request);
    }

    /**
     * A null tag leaves the request untagged, so cancelAll with a tag never matches it.
     */
    public static void addWithTag(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        addInternal(request);
    }

    /**
     * Cancels every queued request whose tag matches.
     */
    public static void cancelAll(Object tag) {
        volleyQueue.cancelAll(tag);
    }

    /**
     * Queues without the offline error path. GsonRequest.retryRequest uses it.
     */
    public static <T> Request<T> addRequest(Request<T> request) {
        if (!GlobalBean.networkAvailable) {
        }

        return volleyQueue.add(request);
    }

    /**
     * Built once on first call and then shared: memory and disk caching, no scaling, RGB_565 at
     * two bytes per pixel, and the view reset before each load.
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .delayBeforeLoading(0)
                    .resetViewBeforeLoading(true)
                    .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                    .build();
        }
        return displayOptions;
    }

    /**
     * Returns the queued request, or null when offline, so callers must handle a null result.
     */
    private static <T> Request<T> addInternal(Request<T> request) {
        if (!SessionManager.getInstance().isRefreshing()) {
        }

        if (!GlobalBean.networkAvailable) {
            String errorMessage = VidgoApplication.getAppContext().getString(R.string.net_unavailable);
            VolleyError error = new VolleyError(errorMessage);
            // Volley's deliverError calls the request's error listener directly on the calling
            // thread, without going through the queue.
            request.deliverError(error);
            // the toast is shown once until the network comes back
            if (netChecked) {
                ToastHelper.showNetUnavailableToast();
                netChecked = false;
            }
            return null;
        }
        netChecked = true;
        return volleyQueue.add(request);
    }
}
