/*
 * Groups one source's media into map clusters by laying a square grid around the camera and
 * averaging the positions that fall in each cell. run picks the media list by source and sizes the
 * grid from the zoom, the visible region and the camera target. As each media joins a cell, its
 * status is marked so that later cells skip it. The grid work and the status reset run under
 * MarkerInfoManager.instanceLock, the lock the response listener holds while it refills the newest
 * list. The clusters, which may be empty, go to the callback after the lock is released.
 */
package com.beltazo.tourvids.map.marker;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ClusterCallback;
import com.beltazo.tourvids.map.data.Cluster;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 按网格将地图上的媒体聚合为Cluster
 */
class ClusterTask implements Runnable {
    final MarkerInfoManager manager;
    final int source;
    final int sourceId;
    final AMap map;
    final ClusterCallback callback;

    ClusterTask(MarkerInfoManager manager, int source, int sourceId, AMap map, ClusterCallback callback) {
        this.manager = manager;
        this.source = source;
        this.sourceId = sourceId;
        this.map = map;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Starts empty so the callback still gets a list when nothing matches.
        List<Cluster> clusters = new ArrayList<>(0);
        ArrayList<RemoteMedia> medias = null;
        // Source 5 reads the media of the user given by sourceId, 3 the self media and 1 the
        // newest media; any other source leaves medias null and yields no clusters.
        if (source == 5) {
            medias = MediaInfoManager.getInstance().getUserMedia(sourceId);
        } else if (source == 3) {
            medias = MediaInfoManager.getInstance().getSelfMedias();
        } else if (source == 1) {
            medias = MediaInfoManager.getInstance().getNewestMedias();
        }
        synchronized (MarkerInfoManager.instanceLock) {
            if (medias != null && medias.size() > 0) {
                double gridSize = manager.getGridSize(map.getCameraPosition().zoom);
                VisibleRegion region = map.getProjection().getVisibleRegion();
                double spanAltitude = Math.abs(region.farRight.latitude - region.nearRight.latitude);
                double spanLongitude = Math.abs(region.farRight.longitude - region.farLeft.longitude);
                double altitude = map.getCameraPosition().target.latitude;
                double longitude = map.getCameraPosition().target.longitude;
                // The grid covers twice the visible span, and truncation drops partial cells: a
                // span of 2.3 with gridSize 0.5 gives (int)4.6 = 4, so 8 rows.
                int countRows = (int) (spanAltitude / gridSize) * 2;
                int countColumns = (int) (spanLongitude / gridSize) * 2;
                // Snaps the camera target down to a grid line, with the int cast truncating toward
                // zero: latitude 30.7 with gridSize 0.5 gives 61 * 0.5 = 30.5.
                double centerAltitude = (int) (altitude / gridSize) * gridSize;
                double centerLongitude = (int) (longitude / gridSize) * gridSize;
                double halfGridCountRows = countRows / (double) 2;
                double halfGridCountColumns = countColumns / (double) 2;
                LatLngBounds[][] bounds = new LatLngBounds[countRows][countColumns];
                int orderId = 0;
                for (int row = 0; row < countRows; row++) {
                    for (int column = 0; column < countColumns; column++) {
                        double sumAltitude = 0;
                        double sumLongitude = 0;
                        // With 8 rows, row 0 starts at 30.5 - 4 * 0.5 = 28.5.
                        double currentAltitude = centerAltitude + (row - halfGridCountRows) * gridSize;
                        double currentLongitude = centerLongitude + (column - halfGridCountColumns) * gridSize;
                        try {
                            bounds[row][column] = new LatLngBounds(new LatLng(currentAltitude, currentLongitude), new LatLng(currentAltitude + gridSize, currentLongitude + gridSize));
                        } catch (AMapException e) {
                            // A skipped cell takes no orderId, so ids count only the cells that
                            // were built.
                            continue;
                        }
                        // 网格跨越180°经线
                        boolean isSpecial = bounds[row][column].southwest.longitude > 0 && bounds[row][column].northeast.longitude < 0;
                        ArrayList<RemoteMedia> mediasTmp = null;
                        for (RemoteMedia media : medias) {
                            // Status 0 means unclaimed in this pass; setting it to 1 stops a point
                            // on a shared edge from joining two cells.
                            if (media.getStatus() == 0 && bounds[row][column].contains(new LatLng(media.getLatitude(), media.getLongitude()))) {
                                if (mediasTmp == null) {
                                    mediasTmp = new ArrayList<>(0);
                                }
                                media.setStatus(1);
                                mediasTmp.add(media);
                                sumAltitude += media.getLatitude();
                                // Longitudes of a cell crossing 180° are averaged below instead,
                                // since plain averaging across it would land near 0.
                                if (!isSpecial) {
                                    sumLongitude += media.getLongitude();
                                }
                            }
                        }
                        if (mediasTmp != null && mediasTmp.size() != 0) {
                            if (isSpecial) {
                                if (mediasTmp.size() == 1) {
                                    sumLongitude = mediasTmp.get(0).getLongitude();
                                } else {
                                    // Shifts both sides onto one range: x > 0 becomes x - gridSize
                                    // and y <= 0 becomes 360 + y - gridSize. With gridSize 1, the
                                    // points 179.8 and -179.4 become 178.8 and 179.6, which
                                    // average to 179.2, plus 1 gives 180.2.
                                    for (RemoteMedia media : mediasTmp) {
                                        if (media.getLongitude() > 0) {
                                            sumLongitude += media.getLongitude() - gridSize;
                                        } else {
                                            sumLongitude += (180 - gridSize) + (media.getLongitude() + 180);
                                        }
                                    }
                                    sumLongitude = sumLongitude / mediasTmp.size() + gridSize;
                                    Logger.debug("MarkerInfoManager", " one " + sumLongitude + " " + gridSize);
                                    // Wraps past 180, so 180.2 becomes -179.8.
                                    if (sumLongitude > 180) {
                                        sumLongitude = sumLongitude - 180 - 180;
                                        Logger.debug("MarkerInfoManager", " fix " + sumLongitude + " " + gridSize);
                                    }
                                }
                            } else {
                                sumLongitude = sumLongitude / mediasTmp.size();
                            }
                            sumAltitude = sumAltitude / mediasTmp.size();
                            clusters.add(new Cluster(orderId, sumAltitude, sumLongitude, mediasTmp, source, bounds[row][column]));
                        }
                        // Empty cells also advance the id, tying ids to grid position.
                        orderId++;
                    }
                }
            }

            // Resets the status inside the lock so the next task on the same list starts with
            // every media unclaimed.
            if (medias != null && medias.size() > 0) {
                for (RemoteMedia media : medias) {
                    media.setStatus(0);
                }
            }
        }

        // Called outside the lock, on whatever thread ran this task.
        if (callback != null) {
            callback.onClustersReady(clusters, source);
        }
    }
}
