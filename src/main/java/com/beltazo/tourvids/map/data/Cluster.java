/*
 * Holds one map cluster: its id, latitude and longitude, media count and list, display order,
 * layer, selected index, camera position and bounds. Values come in through either constructor or
 * through setters that return this, so calls can be chained. The media count is stored apart from
 * the list, so it only matches medias.size() when the list constructor set it and setMediaCount
 * has not been called since.
 */
package com.beltazo.tourvids.map.data;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLngBounds;
import com.beltazo.tourvids.beans.RemoteMedia;

import java.util.ArrayList;

/**
 * Object, which can group markers together.
 */
public class Cluster {
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private int id = -1;
    private CameraPosition cameraPosition;
    private int mediaCount = 0;
    private double longitude;
    private double latitude;
    private int order;
    /**
     * Starts at 1 until setLayer changes it.
     */
    private int layer = 1;
    private int selectedIndex;
    /**
     * Starts empty; the list constructor swaps in the caller's own list, and getMedias hands back
     * that same object.
     */
    private ArrayList<RemoteMedia> medias = new ArrayList<>();

    private LatLngBounds bounds;

    public Cluster() {
    }

    /**
     * Leaves medias empty and bounds null, so the given mediaCount need not equal medias.size().
     */
    public Cluster(int id, double latitude, double longitude, int mediaCount, int order) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.mediaCount = mediaCount;
        this.order = order;
    }

    /**
     * mediaCount is read from the list, so a list of 3 items gives 3; a null list throws
     * NullPointerException here.
     */
    public Cluster(int id, double latitude, double longitude, ArrayList<RemoteMedia> medias, int order, LatLngBounds bounds) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.medias = medias;
        this.mediaCount = medias.size();
        this.order = order;
        this.bounds = bounds;
    }

    public int getId() {
        return id;
    }

    public Cluster setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        return this;
    }

    /**
     * Only the number changes; the medias list is left as it is.
     */
    public Cluster setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public Cluster setLayer(int layer) {
        this.layer = layer;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public Cluster setSelectedIndex(int index) {
        this.selectedIndex = index;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public int getLayer() {
        return layer;
    }

    public ArrayList<RemoteMedia> getMedias() {
        return medias;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
