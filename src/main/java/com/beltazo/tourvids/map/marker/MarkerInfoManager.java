/*
 * Shared singleton that keeps marker clusters per display mode and works out the zoom-dependent
 * grid used to group them. Loads go through RequestManager as Gson requests whose listener objects
 * receive this manager. storeMarkers turns a parsed marker list into Cluster objects and signals
 * MediaInfoManager. Clustering runs on a new thread per call through ClusterTask. Count icons are
 * drawn into bitmaps, and marker moves run as 200 ms ValueAnimator animations.
 */
package com.beltazo.tourvids.map.marker;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.VisibleRegion;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.callback.ClusterCallback;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.map.data.Cluster;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.map.MarkListRequest;
import com.beltazo.tourvids.requestBean.map.MediaSelfRequest;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MarkerInfoManager {
    private static MarkerInfoManager instance;
    /**
     * Base cell size that getGridSize divides by powers of two; it is public and static, so
     * changing it resizes the grid for every caller.
     */
    public static int markerSize = 32;
    /**
     * Mode of the most recent loadMarkers call, or -1 before the first call; it is static, so it
     * is shared process-wide.
     */
    private static int lastRequestId = -1;
    /**
     * Zero-length array used only as the monitor for creating the instance in getInstance.
     */
    static final byte[] instanceLock = new byte[0];
    /**
     * The getters return these list objects themselves, not copies; storeMarkers refills only
     * allMarkers and focusMarkers.
     */
    private List<Cluster> allMarkers = new ArrayList();
    private List<Cluster> focusMarkers = new ArrayList();
    private List<Cluster> newestMarkers = new ArrayList();
    private List<Cluster> hotMarkers = new ArrayList();
    private List<Cluster> nearbyMarkers = new ArrayList();
    private List<Cluster> selfMarkers = new ArrayList();
    private int textSize = DensityUtil.dpToPx(12.0F);

    /**
     * Both the method lock and the inner instanceLock guard creation, so concurrent first calls
     * still build a single instance.
     */
    public static synchronized MarkerInfoManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MarkerInfoManager();
                }
            }
        }
        return instance;
    }

    // the grid cell halves with every zoom level step
    public double getGridSize(float zoom) {
        // Zoom is bucketed around half steps: below 3.5 the full markerSize is used, and each
        // further unit divides by another power of two. For example, zoom 5.0 lies in [4.5, 5.5)
        // and gives 32 / 4 = 8, while zoom 10.0 gives 32 / 128 = 0.25.
        if (((double) zoom) < 3.5d) {
            return (double) markerSize;
        }
        if (((double) zoom) >= 3.5d && ((double) zoom) < 4.5d) {
            return markerSize / 2.0d;
        }
        if (((double) zoom) >= 4.5d && ((double) zoom) < 5.5d) {
            return markerSize / 4.0d;
        }
        if (((double) zoom) >= 5.5d && ((double) zoom) < 6.5d) {
            return markerSize / 8.0d;
        }
        if (((double) zoom) >= 6.5d && ((double) zoom) < 7.5d) {
            return markerSize / 16.0d;
        }
        if (((double) zoom) >= 7.5d && ((double) zoom) < 8.5d) {
            return markerSize / 32.0d;
        }
        if (((double) zoom) >= 8.5d && ((double) zoom) < 9.5d) {
            return markerSize / 64.0d;
        }
        if (((double) zoom) >= 9.5d && ((double) zoom) < 10.5d) {
            return markerSize / 128.0d;
        }
        if (((double) zoom) >= 10.5d && ((double) zoom) < 11.5d) {
            return markerSize / 256.0d;
        }
        if (((double) zoom) >= 11.5d && ((double) zoom) < 12.5d) {
            return markerSize / 512.0d;
        }
        if (((double) zoom) >= 12.5d && ((double) zoom) < 13.5d) {
            return markerSize / 1024.0d;
        }
        if (((double) zoom) >= 13.5d && ((double) zoom) < 14.5d) {
            return markerSize / 2048.0d;
        }
        if (((double) zoom) >= 14.5d && ((double) zoom) < 15.5d) {
            return markerSize / 4096.0d;
        }
        if (((double) zoom) >= 15.5d && ((double) zoom) < 16.5d) {
            return markerSize / 8192.0d;
        }
        if (((double) zoom) >= 16.5d && ((double) zoom) < 17.5d) {
            return markerSize / 16384.0d;
        }
        if (((double) zoom) >= 17.5d && ((double) zoom) < 18.5d) {
            return markerSize / 32768.0d;
        }
        return markerSize / 65536.0d;
    }

    /**
     * The float zoom is truncated to an int before the switch, so 6.9 uses case 6 and yields 6.0;
     * each distance is shared by adjacent levels and shrinks as zoom rises.
     */
    public double getGridDistance(float zoom) {
        // The cases for levels 15 to 19 break without assigning, so those levels keep 0.003.
        double distance = 0.003d;
        switch ((int) zoom) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                distance = 15.0d;
                break;
            case 5:
            case 6:
                distance = 6.0d;
                break;
            case 7:
            case 8:
                distance = 1.0d;
                break;
            case 9:
            case 10:
                distance = 0.5d;
                break;
            case 11:
            case 12:
                distance = 0.1d;
                break;
            case 13:
            case 14:
                distance = 0.03d;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                break;
            // Levels above 19, and negative truncated zooms, get a distance of 0.
            default:
                distance = 0.0d;
                break;
        }
        return distance;
    }

    /**
     * Modes 0, 1 and 2 each pick their own drawable, 3 and 5 share one, and any other mode keeps
     * the default set above the switch.
     */
    public Bitmap createClusterIcon(int mode, int clusterNum) {
        int res = R.drawable.all;
        switch (mode) {
            case 0:
                res = R.drawable.hot;
                break;
            case 1:
                res = R.drawable.newest;
                break;
            case 2:
                res = R.drawable.focus;
                break;
            case 3:
            case 5:
                res = R.drawable.self;
                break;
        }
        // The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap.
        Bitmap bmp = BitmapFactory.decodeResource(VidgoApplication.getInstance().getResources(), res).copy(Bitmap.Config.ARGB_8888, true);
        String targetStr = String.valueOf(clusterNum);
        // Counts longer than three digits drop their last three digits and gain a K, truncating
        // rather than rounding: 1000 becomes 1K and 12999 becomes 12K.
        if (targetStr.length() > 3) {
            targetStr = targetStr.substring(0, targetStr.length() - 3) + "K";
        }
        Canvas canvas = new Canvas(bmp);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize((float) this.textSize);
        textPaint.setColor(-1);
        float txtHeight = Math.abs(textPaint.getFontMetrics().ascent);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is centred horizontally at half the width, and adding half the ascent to width
        // / 2 centres the glyphs vertically on that same point.
        canvas.drawText(targetStr, bmp.getWidth() / 2, bmp.getWidth() / 2 + (txtHeight / 2.0f), textPaint);
        return bmp;
    }

    /**
     * Records the marker's start coordinates and the deltas to the target, then runs a 0-to-1
     * animator for 200 ms; its update listener receives these values together with the map and the
     * marker.
     */
    public static void animateMarker(AMap aMap, Marker marker, LatLng toPosition) {
        double dLongitude = toPosition.longitude - marker.getPosition().longitude;
        double dLatitude = toPosition.latitude - marker.getPosition().latitude;
        double tmpLongitude = marker.getPosition().longitude;
        double tmpLatitude = marker.getPosition().latitude;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{0, 1}).setDuration(200);
        valueAnimator.addUpdateListener(new MarkerMoveAnimator(valueAnimator, tmpLongitude, toPosition, marker, tmpLatitude, dLatitude, dLongitude, aMap));
        valueAnimator.start();
    }

    /**
     * Same setup as animateMarker, but the start point and deltas come only from marker3; marker2
     * goes to the update listener as an extra argument.
     */
    public static void animateMarkerPair(AMap aMap, Marker marker2, Marker marker3, LatLng toPosition) {
        double dLongitude = toPosition.longitude - marker3.getPosition().longitude;
        double dLatitude = toPosition.latitude - marker3.getPosition().latitude;
        double tmpLongitude = marker3.getPosition().longitude;
        double tmpLatitude = marker3.getPosition().latitude;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{0, 1}).setDuration(200);
        valueAnimator.addUpdateListener(new MarkerMoveDestroyAnimator(valueAnimator, tmpLongitude, toPosition, marker3, tmpLatitude, dLatitude, dLongitude, aMap, marker2));
        valueAnimator.start();
    }

    /**
     * Returns bounds centred on the grid-snapped visible centre that reach one full visible span
     * on each side. The box is therefore twice the visible height and width, and it stays the same
     * while panning inside one grid cell.
     */
    public LatLngBounds getVisibleBounds(AMap aMap) {
        VisibleRegion region = aMap.getProjection().getVisibleRegion();
        // Height comes from the right edge's far and near latitudes, and width from the far edge's
        // right and left longitudes.
        double dAllLatitude = Math.abs(region.farRight.latitude - region.nearRight.latitude);
        double dAllLongtude = Math.abs(region.farRight.longitude - region.farLeft.longitude);
        double splitSize = getGridSize(aMap.getCameraPosition().zoom);
        // snap the visible center to the grid of the current zoom level
        double centerlatitude = ((int) (((region.farRight.latitude + region.nearRight.latitude) / 2.0d) / splitSize)) * splitSize;
        double centerlogitude = ((int) (((region.farRight.longitude + region.farLeft.longitude) / 2.0d) / splitSize)) * splitSize;
        try {
            return new LatLngBounds(new LatLng(centerlatitude - dAllLatitude, centerlogitude - dAllLongtude), new LatLng(centerlatitude + dAllLatitude, centerlogitude + dAllLongtude));
        } catch (AMapException e) {
            return null;
        }
    }

    /**
     * Each call starts a fresh thread running ClusterTask, so the work leaves the caller's thread
     * and several calls can run at once.
     */
    public void calculateClusters(final AMap aMap, int mode, int zoom, ClusterCallback callback) {
        new Thread(new ClusterTask(this, mode, zoom, aMap, callback)).start();
    }

    public void calculateClustersForZoom(final AMap aMap, int mode, ClusterCallback callback) {
        calculateClusters(aMap, mode, -1, callback);
    }

    /**
     * Synchronized so that two concurrent stores cannot interleave their clear and addAll calls on
     * the same list.
     */
    synchronized void storeMarkers(MarkListRequest request, int mode, CameraPosition cameraPosition) {
        List<MarkListRequest.infoList> infoListList = request.getInfoList();
        // A null or empty info list returns without changing any list or notifying
        // MediaInfoManager.
        if (infoListList != null && infoListList.size() > 0) {
            List<Cluster> tmpList = new ArrayList();
            for (int i = 0; i < infoListList.size(); i++) {
                MarkListRequest.infoList item = infoListList.get(i);
                Cluster cluster = new Cluster(item.getId(), item.getLatitude(), item.getLongitude(), item.getNum(), mode);
                cluster.setCameraPosition(cameraPosition);
                tmpList.add(cluster);
            }
            if (tmpList.size() > 0) {
                // Mode 4 replaces focusMarkers and mode 0 replaces allMarkers; for any other mode
                // the built clusters are dropped, yet the notification below still fires.
                if (mode == 4) {
                    this.focusMarkers.clear();
                    this.focusMarkers.addAll(tmpList);
                } else if (mode == 0) {
                    this.allMarkers.clear();
                    this.allMarkers.addAll(tmpList);
                }
            }
            MediaInfoManager.getInstance().notifyChanged();
        }
    }

    public void loadMarkers(CameraPosition cameraPosition, int mode, MapLoadCallback callback) {
        // The URL carries the camera's zoom, its target coordinates and the mode; both listeners
        // receive this manager, the mode and the callback.
        GsonRequest<MarkListRequest> gsonRequest = new GsonRequest(RequestUrls.buildNearbyVideosUrl(cameraPosition.zoom, cameraPosition.target.latitude, cameraPosition.target.longitude, mode), MarkListRequest.class, new MarkListResponseListener(this, mode, cameraPosition, callback), new MarkListErrorListener(this, callback, mode));
        // Only the previous call's mode is remembered, so requests tagged with this mode are
        // cancelled only when the immediately previous call used the same mode; after modes 0, 4,
        // 0 the first mode-0 request stays pending.
        if (lastRequestId != -1 && lastRequestId == mode) {
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(mode));
        }
        RequestManager.getInstance();
        RequestManager.addWithTag(gsonRequest, Integer.valueOf(mode));
        lastRequestId = mode;
    }

    public void loadMediaList(int mode, MapLoadCallback callback) {
        // Sends the token-check request; the parsed MediaSelfRequest or the error goes to its
        // listener together with the mode and the callback.
        GsonRequest<MediaSelfRequest> gsonRequest = new GsonRequest(RequestUrls.buildTokenCheckUrl(), MediaSelfRequest.class, new MarkerInfoResponseListener(this, callback, mode), new MarkerRefreshErrorListener(this, callback, mode));
        RequestManager.getInstance();
        RequestManager.add(gsonRequest);
    }

    public void loadMediaSelf(int userId, int para, boolean requestToken, MapLoadCallback callback) {
        // Sends the user-info request for userId; para reaches both listeners, while userId
        // reaches only the success listener.
        GsonRequest<MediaSelfRequest> gsonRequest = new GsonRequest(RequestUrls.buildUserInfoUrl(userId), MediaSelfRequest.class, new MediaSelfResponseListener(this, para, userId, callback), new MarkerErrorListener(this, callback, para));
        RequestManager.getInstance();
        RequestManager.add(gsonRequest);
    }

    public List<Cluster> getFocusMarkers() {
        return this.focusMarkers;
    }

    public List<Cluster> getAllClusters() {
        return this.focusMarkers;
    }

    public List<Cluster> getSelfMarkers() {
        return this.selfMarkers;
    }

    public List<Cluster> getNewestMarkers() {
        return this.newestMarkers;
    }

    public List<Cluster> getHotMarkers() {
        return this.hotMarkers;
    }

    public List<Cluster> getHotClusters() {
        return this.allMarkers;
    }

    public List<Cluster> getNearbyMarkers() {
        return this.nearbyMarkers;
    }
}
