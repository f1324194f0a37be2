/*
 * Draws video clusters on an AMap 2D map under a row of five filter buttons, and animates markers
 * from the previous clustering to the new one whenever the grid size differs between two results.
 * Loading starts from tab switches and camera moves, goes through MarkerInfoManager, and returns
 * via onMapLoaded or onClustersReady into showMarkers, which redraws the whole map. The drawn
 * markers live in markersByTab, while the cluster lists they came from stay in markerLoader.
 * currentScale and previousScale hold the grid size of the last two requests, so showMarkers can
 * choose between plain drawing, splitting and merging. aMap is fetched in onStart and used by
 * nearly every method, so no tab may load before onStart has run.
 */
package com.beltazo.tourvids.discovery.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.RuntimeRemoteException;
import com.amap.api.maps2d.model.VisibleRegion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ClusterCallback;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.map.CityLocations;
import com.beltazo.tourvids.map.VideoListPopup;
import com.beltazo.tourvids.map.data.Cluster;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.map.marker.MarkerInfoManager;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.session.interfaces.LogoutListener;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.GeoUtils;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.PreDefineValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the listener for its own views, the popup, the location client and each map event it
 * registers, as the map's location source, and as the callback target for MarkerInfoManager, the
 * main activity's page tabs and the session's logout. These callbacks share the fields below and
 * take no lock, except in the synchronized methods.
 */
public class MapFragment extends Fragment implements View.OnClickListener,
                                                     ViewTreeObserver.OnGlobalLayoutListener,
                                                     PopupWindow.OnDismissListener,
                                                     AMapLocationListener,
                                                     AMap.OnCameraChangeListener,
                                                     AMap.OnMapClickListener,
                                                     AMap.OnMapLoadedListener,
                                                     AMap.OnMapTouchListener,
                                                     AMap.OnMarkerClickListener,
                                                     LocationSource,
                                                     TourvidsMainActivity.TabListener,
                                                     ClusterCallback,
                                                     MapLoadCallback,
                                                     LogoutListener {

    /**
     * Tab ids shared with MarkerInfoManager and compared with Cluster.getOrder(). The filter
     * buttons map onto them as all to 4 (kSelf), hot to 0 (kHot), newest to 1 (kHomeTown), focus
     * to 2 (kFocus) and self to 3 (kNearby). Much of the code uses the bare numbers instead of
     * these names, so changing a value means changing those literals too.
     */
    static final int  kHot = 0;
    static final int  kHomeTown = 1;
    static final int  kNearby = 3;
    static final int  kSelf = 4;
    static final int  kFocus = 2;

    private MapView mapView;


    private AMap aMap;
    private LocationSource.OnLocationChangedListener locationListener;

    private AMapLocationClient locationClient;

    private AMapLocationClientOption locationOption;

    /**
     * Marker for the device position. aMap.clear() removes it, so clearMapAndAddSelf adds it again
     * after each clear; onLocationChanged moves it, and onMarkerClick ignores taps on it.
     */
    private Marker selfMarker;
    /**
     * Last successful location fix. It stays null until the first fix arrives, and
     * moveToMyLocation does nothing while it is null.
     */
    private LatLng     myLocation;
    /**
     * Filter button state. initViews starts with allSelected, and each toggle clears all five
     * through resetTabFlags before setting its own, so at most one of them is true at a time.
     */
    private boolean allSelected;
    private boolean hotSelected;
    private boolean newestSelected;
    private boolean focusSelected;
    private boolean selfSelected;
    private LinearLayout tabsLayout; // tab栏，即全部上面的横排布局
    private LinearLayout tabAllLayout;
    private LinearLayout tabHotLayout;
    private LinearLayout tabNewestLayout;
    private LinearLayout tabFocusLayout;
    private LinearLayout tabSelfLayout;
    private View         circleAll;
    private View         circleHot;
    private View         circleNewest;
    private View         circleFocus;
    private View         circleSelf;

    private TextView textAll;
    private TextView     textHot;
    private TextView     textNewest;
    private TextView     textFocus;
    private TextView    textSelf;
    private ImageView     selfPositionButton;
    /**
     * Tab whose results showMarkers accepts; a cluster list whose first element has a different
     * order is discarded. loadTab and loadSelfTab set it before requesting data so that the answer
     * is not dropped.
     */
    int currentTab;
    /**
     * Marker whose cluster the popup shows. showInfoPopup compares ids against it to tell a tap on
     * a new marker from a repeat tap, onDismiss clears it, and decrementSelected swaps it for the
     * rebuilt marker.
     */
    private Marker        selectedMarker;

    /**
     * Camera position at the last reload, from which onCameraChangeFinish measures the pan. It is
     * first set once the user has interacted, and after that only when a reload happens.
     */
    private CameraPosition lastCameraPosition;

    /**
     * Zoom rank from RequestUrls.rankFromScore at the last reload. A different rank after a camera
     * move forces the all and hot filters to reload.
     */
    private int zoomLevel;
    private boolean needsRefresh;
    /**
     * False until the user touches the map or MarkerInfoManager reports a load. onCameraChange and
     * onCameraChangeFinish ignore movement until then, so the opening camera animation in initMap
     * does not start loading.
     */
    private boolean userInteracted;
    private VideoListPopup infoPopup; // 主要是用来显示单个marker对象的info（或者说popup）的
    /**
     * Height of the main activity's tab bar plus its separator line, in pixels. 0 means not
     * measured yet, and showInfoPopup measures it once.
     */
    private int tabsHeight;
    /**
     * Height below the visible window frame (screen height minus the frame's bottom). Together
     * with tabsHeight it gives the popup's offset, and onGlobalLayout measures it again.
     */
    private int navBarHeight;
    /**
     * Set when the map finishes loading. onSessionReady starts the first load only once this is
     * true.
     */
    private boolean mapReady;
    /**
     * Guards the first tab load, which onFirstVisible, onSessionReady or onMapLoaded may each
     * start. It is volatile so that a write on one thread is seen on another.
     */
    volatile boolean initialized;
    /**
     * Once true, checkAd and scheduleAd do nothing further. adNeeded records whether the ad is
     * wanted, and onTabSelected shows adStub only when both are true.
     */
    private boolean adDone;
    private boolean adNeeded;
    /**
     * Day-only format, so two timestamps on the same calendar day give equal strings. shouldShowAd
     * compares such strings and markAdShownToday stores them.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Markers drawn for each tab id, replaced by cacheMarkers and emptied by clearMapAndAddSelf.
     * The Cluster behind a marker is its getObject().
     */
    private HashMap<Integer, List<Marker>> markersByTab;
    private MarkerInfoManager markerLoader;
    private MediaInfoManager mapItemRepository;
    private Handler handler;
    /**
     * Visible bounds when the kHomeTown or kNearby clusters were last computed; reloadTab skips
     * recomputing while the current view fits inside them. resetScale sets it to null, which turns
     * that skip off.
     */
    private LatLngBounds cachedBounds;
    /**
     * True while the main activity's page 3 (own uploads) is shown. Camera moves and refreshes
     * then work on tab 3, whatever filter is selected.
     */
    boolean selfTabActive;
    /**
     * Sums of the media counts drawn for kNearby (selfCount) and kHomeTown (newestCount) in
     * showMarkers. They are zeroed only when clusters are drawn without animation, and reloadTab
     * compares them with media list sizes.
     */
    private int selfCount;
    private int newestCount;
    /**
     * Grid size of the current and the previous request; 0 means not set yet, which onMapLoaded
     * checks. In showMarkers, equal values mean plain drawing, a larger previousScale means cells
     * split, and a smaller one means cells merge.
     */
    private double currentScale;
    private double previousScale;


    /**
     * Placeholder for the ad view. It is set to null when the activity is outside its time window,
     * which keeps onTabSelected from showing it.
     */
    ViewStub adStub;

    /**
     * Starts on tab kSelf, the id the all filter uses, and keeps the two singleton managers for
     * the fragment's lifetime.
     */
    public MapFragment () {
        currentTab = kSelf;
        needsRefresh = true;
        userInteracted = false;
        tabsHeight = 0;
        handler = new Handler();
        markersByTab = new HashMap<Integer, List<Marker>>();
        markerLoader = MarkerInfoManager.getInstance();
        mapItemRepository = MediaInfoManager.getInstance();
        selfCount = 0;
        newestCount = 0;
        currentScale = 0.0D;
        previousScale = 0.0D;
    }

    /**
     * Redraws the map for one tab from a new cluster list, synchronized because the list arrives
     * through MarkerInfoManager callbacks. Every marker is cleared first, so the animated branches
     * create new markers at the old positions and move them to the new ones.
     */
    synchronized void showMarkers(int tab, List<Cluster> clusters) {
        // markersByTab这个哈希表主要是用来存储不同tab下对应的标志点；
        // marker.getObject()返回的是Cluster对象
        if (infoPopup != null && infoPopup.isShowing()) {
            // The popup shows a cluster that this redraw is about to replace.
            infoPopup.dismiss();
        }
        // An empty or null result leaves only the self marker, forgets the tab's previous clusters
        // and makes both scales equal, so the next non-empty result is drawn without animation.
        if (clusters == null || clusters.size() == 0) {
            clearMapAndAddSelf();
            clearTabMarkers(tab);
            resetScale(tab);
        } else {
            // Cluster中的order与tab有关，不是当前tab的数据不显示
            if (clusters.get(0).getOrder() != currentTab) {
                return;
            }

            // For grid tabs, switchTab and onCameraChangeFinish store the request camera in the
            // map view's tag. A result whose camera differs from that tag in target or zoom rank
            // belongs to an older request, so it is ignored and the newer result is awaited.
            // kNearby and kHomeTown skip this check.
            if (clusters.size() != 0 && tab != kNearby && tab != kHomeTown && mapView.getTag() != null
                    && !isSameCamera(clusters.get(0).getCameraPosition(), (CameraPosition) mapView.getTag())) {
                Logger.warn("FragmentMap", " waiting for the next data");
                return;
            }
            clearMapAndAddSelf();


            // selectedIndex = 1 表示该Cluster已经和上一次的聚类结果对应上并做了动画
            List<Marker> markers = new ArrayList<Marker>(0);

            // markerVector是该tab上一次显示的聚类结果
            List<Cluster> markerVector = getTabData(tab);
            // tab表示不同选项，即全部、最热、最新、关注以及自己上传的

            if (tab != kNearby && tab != kHomeTown) {

                // Grid tabs pair old and new clusters by the grid cell that holds their centre.
                if (tab == kSelf || tab == kHot || tab == kFocus) {
                    // With no previous clusters or an unchanged grid, each cluster is drawn where
                    // it is. A shrinking grid splits old clusters into new ones, and a growing
                    // grid merges them.
                    if (markerVector == null || markerVector.size() == 0 || previousScale == currentScale) {
                        for (Cluster cluster : clusters) {
                            LatLng latLng = new LatLng(cluster.getLatitude(), cluster.getLongitude());
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster.getMediaCount())));
                            Marker marker = aMap.addMarker(markerOptions);
                            marker.setObject(cluster);
                            markers.add(marker);
                        }

                    } else if (previousScale > currentScale) {
                        // 网格变小：新的点从旧的点所在位置移动到自己的位置
                        for (Cluster cluster1 : markerVector) {
                            // Cell of the old cluster in the previous grid, found by truncating
                            // coordinate over cell size. With previousScale 0.5 and latitude 30.7,
                            // i is 61 and the cell spans 30.5 to 31.0.
                            int i = (int)(cluster1.getLatitude() / previousScale);
                            int j = (int)(cluster1.getLongitude() / previousScale);
                            LatLngBounds gridBounds = bounds(new LatLng(i * previousScale, j * previousScale), new LatLng(i * previousScale + previousScale, j * previousScale + previousScale));
                            for (Cluster cluster2 : clusters) {
                                LatLng targetLatLng = new LatLng(cluster2.getLatitude(), cluster2.getLongitude());

                                // A nonzero selectedIndex marks a new cluster already paired with
                                // an old one, so a new cluster starts from at most one old
                                // position. New clusters outside this old cell are left for
                                // another old cluster.
                                if ((cluster2.getSelectedIndex() != 0) || (!gridBounds.contains(targetLatLng))) {
                                    continue;
                                }
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(new LatLng(cluster1.getLatitude(), cluster1.getLongitude()));
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster2.getMediaCount())));
                                Marker marker = aMap.addMarker(markerOptions);
                                marker.setObject(cluster2);
                                markers.add(marker);
                                cluster2.setSelectedIndex(1);
                                markerLoader.animateMarker(aMap, marker, targetLatLng);
                            }
                        }

                        // New clusters whose cell held no old cluster appear at their own
                        // position, without animation.
                        for (Cluster cluster3 : clusters) {
                            if (cluster3.getSelectedIndex() == 0) {
                                LatLng localLatLng = new LatLng(cluster3.getLatitude(), cluster3.getLongitude());
                                MarkerOptions localMarkerOptions = new MarkerOptions();
                                localMarkerOptions.position(localLatLng);
                                localMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster3.getMediaCount())));
                                Marker localMarker = aMap.addMarker(localMarkerOptions);
                                localMarker.setObject(cluster3);
                                markers.add(localMarker);
                            }
                        }
                    } else if (previousScale < currentScale) {
                        // 网格变大：旧的点移动到合并后的新点的位置
                        for (Cluster cluster1 : clusters) {
                            double latitude = cluster1.getLatitude();
                            double longitude = cluster1.getLongitude();
                            // Cell of the new cluster in the current grid. With currentScale 2.0
                            // and longitude 104.1, j is 52 and the cell spans 104.0 to 106.0.
                            int i = (int)(latitude / currentScale);
                            int j = (int)(longitude / currentScale);
                            LatLng clusterLatLng = new LatLng(latitude, longitude);
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(clusterLatLng);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster1.getMediaCount())));
                            Marker localMarker2 = aMap.addMarker(markerOptions);
                            localMarker2.setObject(cluster1);
                            localMarker2.setVisible(false);
                            markers.add(localMarker2);
                            boolean flag1 = false;

                            LatLngBounds localLatLngBounds = bounds(new LatLng(i * currentScale, j * currentScale), new LatLng(i * currentScale + currentScale, j * currentScale + currentScale));

                            for (Cluster cluster2 : markerVector) {
                                LatLng localLatLng = new LatLng(cluster2.getLatitude(), cluster2.getLongitude());

                                if ((cluster2.getSelectedIndex() != 0) || (!localLatLngBounds.contains(localLatLng))) {
                                    continue;
                                }
                                flag1 = true;
                                LatLng oldLatLng = new LatLng(cluster2.getLatitude(), cluster2.getLongitude());
                                MarkerOptions oldMarkerOptions = new MarkerOptions();
                                oldMarkerOptions.position(oldLatLng);
                                oldMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster2.getMediaCount())));
                                // The old-position marker is not added to markers, so it is not
                                // cached in markersByTab; only the next aMap.clear() removes it.
                                Marker oldMarker = aMap.addMarker(oldMarkerOptions);
                                oldMarker.setObject(cluster2);
                                cluster2.setSelectedIndex(1);
                                markerLoader.animateMarkerPair(aMap, localMarker2, oldMarker, clusterLatLng);
                            }
                            // The new marker is made visible here only when no old cluster was
                            // paired with it; otherwise this call leaves it hidden.
                            localMarker2.setVisible(flag1 ^ true);
                        }
                    }
                }
            } else if (markerVector == null || markerVector.size() == 0 || previousScale == currentScale) {
                // The totals start over only on this path; the animated paths below add to them.
                selfCount = 0;
                newestCount = 0;

                for (Cluster firstCluster : clusters)
                {
                    LatLng latLng = new LatLng(firstCluster.getLatitude(), firstCluster.getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, firstCluster.getMediaCount())));
                    Marker localMarker = aMap.addMarker(markerOptions);
                    localMarker.setObject(firstCluster);
                    markers.add(localMarker);
                    if (tab == kNearby) {
                        selfCount += firstCluster.getMediaCount();
                    } else if (tab == kHomeTown) {
                        newestCount += firstCluster.getMediaCount();
                    }
                }
            } else if (previousScale > currentScale) {
                // Split by bounds: a new cluster whose bounds lie inside an old cluster's bounds
                // is drawn at the old centre and animated to its own. Clusters without bounds are
                // skipped, and only new clusters that fit inside some old cluster get a marker on
                // this path.
                for (Cluster cluster1 : markerVector) {
                    LatLngBounds oldBounds = cluster1.getBounds();
                    if (oldBounds == null) {
                        continue;
                    }
                    for (Cluster cluster2 : clusters) {
                        LatLngBounds newBounds = cluster2.getBounds();
                        if (newBounds == null) {
                            continue;
                        }

                        if ((cluster2.getSelectedIndex() != 0) || (!oldBounds.contains(newBounds))) {
                            continue;
                        }
                        LatLng targetLatLng = new LatLng(cluster2.getLatitude(), cluster2.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(cluster1.getLatitude(), cluster1.getLongitude()));
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster2.getMediaCount())));
                        Marker marker = aMap.addMarker(markerOptions);
                        marker.setObject(cluster2);
                        markers.add(marker);
                        markerLoader.animateMarker(aMap, marker, targetLatLng);
                        if (tab == kNearby) {
                            selfCount += cluster2.getMediaCount();
                        } else if (tab == kHomeTown) {
                            newestCount += cluster2.getMediaCount();
                        }
                        cluster2.setSelectedIndex(1);
                    }

                }
            } else if (previousScale < currentScale) {
                // Merge by bounds: the new cluster's marker starts hidden. Each unpaired old
                // cluster whose bounds fit inside the new cluster's bounds gets a marker that is
                // animated with it toward the new centre.
                for (Cluster cluster1 : clusters) {
                    boolean flag1 = false;
                    LatLngBounds localLatLngBounds = cluster1.getBounds();
                    LatLng localLatLng = new LatLng(cluster1.getLatitude(), cluster1.getLongitude());
                    MarkerOptions localMarkerOptions = new MarkerOptions();
                    localMarkerOptions.position(localLatLng);
                    localMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, cluster1
                            .getMediaCount())));
                    Marker localMarker2 = aMap.addMarker(localMarkerOptions);
                    localMarker2.setObject(cluster1);
                    localMarker2.setVisible(false);
                    markers.add(localMarker2);
                    for (Cluster oldCluster : markerVector) {
                        LatLngBounds oldBounds = oldCluster.getBounds();
                        if ((oldBounds == null) || (oldCluster.getSelectedIndex() != 0) || (!localLatLngBounds
                                .contains(oldBounds))) {
                            continue;
                        }
                        flag1 = true;
                        LatLng oldLatLng = new LatLng(oldCluster.getLatitude(), oldCluster
                                .getLongitude());
                        MarkerOptions oldMarkerOptions = new MarkerOptions();
                        oldMarkerOptions.position(oldLatLng);
                        oldMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(tab, oldCluster.getMediaCount())));
                        Marker oldMarker = aMap.addMarker(oldMarkerOptions);
                        oldMarker.setObject(oldCluster);
                        markerLoader.animateMarkerPair(aMap, localMarker2, oldMarker, localLatLng);
                        oldCluster.setSelectedIndex(1);
                    }
                    // Same visibility rule as the grid merge: the marker is visible now only if
                    // nothing was paired with it.
                    localMarker2.setVisible(flag1 ^ true);
                }
            }

            // Clears the pairing marks so these clusters can be paired again when they serve as
            // the previous result.
            for (Cluster cluster2 : clusters) {
                cluster2.setSelectedIndex(0);
            }
            // The list from getTabData(tab) now holds the clusters just drawn, and the next call
            // for this tab compares against it.
            markerVector.clear();
            if (clusters.size() != 0) {
                markerVector.addAll(clusters);
            }
            cacheMarkers(markers, tab);
        }
    }



    /**
     * Requests clusters for the tab at the current camera and records that camera in the map
     * view's tag, which showMarkers uses to drop results of older requests.
     */
    private void switchTab(int tab, boolean refresh) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        mapView.setTag(cameraPosition);
        markerLoader.loadMarkers(cameraPosition, tab, this);

        // Staying on the same tab without a forced refresh shifts the scales, so the result can
        // animate from the previous one. A new tab or a refresh makes both scales equal, and the
        // result is drawn without animation.
        if (currentTab == tab && !refresh) {
            updateScale(tab);
        } else {
            resetScale(tab);
        }

        currentTab = tab;



    }

    /**
     * Binds the layout's views and registers the click handlers. mapView.onCreate must get the
     * saved state before the map is used. The all filter starts selected and highlighted.
     */
    private void initViews(View view, Bundle bundle) {
        mapView = ((MapView)view.findViewById(R.id.fragmentMap_map));
        mapView.onCreate(bundle);

        circleAll = view.findViewById(R.id.fragmentMap_circle_all);

        circleHot = view.findViewById(R.id.fragmentMap_circle_hot);

        circleNewest = view.findViewById(R.id.fragmentMap_circle_newest);
        circleFocus = view.findViewById(R.id.fragmentMap_circle_focus);
        circleSelf = view.findViewById(R.id.fragmentMap_circle_self);
        tabsLayout = ((LinearLayout)view.findViewById(R.id.fragmentMap_layout_tabs));
        textAll = ((TextView)view.findViewById(R.id.fragmentMap_text_all));
        textHot = ((TextView)view.findViewById(R.id.fragmentMap_text_hot));
        textNewest = ((TextView)view.findViewById(R.id.fragmentMap_text_newest));
        textFocus = ((TextView)view.findViewById(R.id.fragmentMap_text_focus));
        textSelf = ((TextView)view.findViewById(R.id.fragmentMap_text_self));
        tabAllLayout = ((LinearLayout)view.findViewById(R.id.fragmentMap_layout_tab_all));
        tabHotLayout = ((LinearLayout)view.findViewById(R.id.fragmentMap_layout_tab_hot));
        tabNewestLayout = ((LinearLayout)view.findViewById(R.id.fragmentMap_layout_tab_newest));
        tabFocusLayout = ((LinearLayout)view.findViewById(R.id.fragmentMap_layout_tab_focus));
        tabSelfLayout = ((LinearLayout)view.findViewById(R.id.fragmentMap_layout_tab_self));
        selfPositionButton = ((ImageView)view.findViewById(R.id.fragmentMap_map_self_position));
        adStub = ((ViewStub)view.findViewById(R.id.fragmentMap_aty));

        tabAllLayout.setOnClickListener(this);
        tabHotLayout.setOnClickListener(this);
        tabNewestLayout.setOnClickListener(this);
        tabFocusLayout.setOnClickListener(this);
        tabSelfLayout.setOnClickListener(this);
        selfPositionButton.setOnClickListener(this);
        allSelected = true;
        circleAll.setBackgroundResource(R.drawable.map_tabs_circular_all);
        textAll.setTextColor(getResources().getColor(R.color.fragment_map_tab_text_color_select));

    }

    /**
     * Opens or updates the popup for a tapped cluster. A cluster with a single media never opens a
     * closed popup, and tapping such a cluster while the popup is open dismisses it, though the
     * popup's source is still updated.
     */
    private void showInfoPopup(Marker marker)
    {
        View decorView = getActivity().getWindow().getDecorView();
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // Part of the screen below the visible frame. With screenHeight 1920 and a frame bottom of
        // 1776 it is 144 px.
        navBarHeight = (PreDefineValues.screenHeight - visibleFrame.bottom);
        // Measured once, from the tab bar and separator dimension resources.
        if (tabsHeight == 0) {
            int i = getResources().getDimensionPixelSize(R.dimen.activity_main_tabs_height);
            int j = getResources().getDimensionPixelSize(R.dimen.seperate_line_height);
            tabsHeight = (i + j);
        }

        if (infoPopup == null)
        {
            // The popup is created once, with width -1 and half the map view's height, and later
            // taps reuse it through setSource.
            int popupHeight = mapView.getHeight() / 2;
            Cluster cluster = (Cluster)marker.getObject();
            float zoom = aMap.getCameraPosition().zoom;
            infoPopup = new VideoListPopup(getActivity(), -1, popupHeight, cluster, zoom);
            if (((Cluster) marker.getObject()).getMediaCount() != 1) {
                infoPopup.showAtLocation(mapView, 80, 0, tabsHeight + navBarHeight);
            }
            // The layout listener is registered only with the first popup; after that,
            // onGlobalLayout moves the popup when the bar height changes.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            infoPopup.setOnDismissListener(this);
        }
        else if (infoPopup.isShowing())
        {
            // A repeat tap on the selected marker leaves the open popup alone, and a tap on
            // another marker swaps its content.
            if ((selectedMarker == null) || (!marker.getId().equals(selectedMarker.getId())))
            {
                if (((Cluster)marker.getObject()).getMediaCount() == 1)
                {
                    infoPopup.dismiss();
                }
                Cluster cluster = (Cluster)marker.getObject();
                float zoom = aMap.getCameraPosition().zoom;
                infoPopup.setSource(cluster, zoom);
            }
        }
        else
        {
                // A popup that exists but is closed is reopened for multi-media clusters, and it
                // gets the new source either way.
                if (((Cluster)marker.getObject()).getMediaCount() != 1)
                {
                    infoPopup.showAtLocation(mapView, 80, 0, tabsHeight + navBarHeight);

                }
                Cluster cluster = (Cluster)marker.getObject();
                float zoom = aMap.getCameraPosition().zoom;
                infoPopup.setSource(cluster, zoom);
        }

        selectedMarker = marker;


    }

    /**
     * Synchronized together with the adDone check, so only the first caller posts AdPopupShower to
     * the fragment's handler; later calls with another bitmap are ignored.
     */
    synchronized void scheduleAd(SessionManager.ActivityInfo activityInfo, Bitmap bitmap)
    {
        if (!adDone)
        {
            adDone = true;
            handler.post(new AdPopupShower(this, bitmap, activityInfo));
        }
    }

    /**
     * Both ends count as outside the window. With start 1000 and deadline 2000, now = 1000 or now
     * = 2000 is outside, while 1500 is inside.
     */
    private boolean isOutsideTimeRange(long startTime, long deadline)
    {
        long now = System.currentTimeMillis();
        return (now <= startTime) || (now >= deadline);
    }

    /**
     * Two cameras count as the same when GeoUtils.areCoordinatesEqual accepts both target
     * coordinates and their zoom ranks match, so a small zoom change within one rank is not a new
     * camera. A null on either side gives false.
     */
    private boolean isSameCamera(CameraPosition position1, CameraPosition position2)
    {
        return (position1 != null) && (position2 != null) && (GeoUtils.areCoordinatesEqual(position1.target.latitude, position2.target.latitude)) && (GeoUtils.areCoordinatesEqual(position1.target.longitude, position2.target.longitude)) && (GeoUtils.areCoordinatesEqual(RequestUrls.rankFromScore(position1.zoom), RequestUrls.rankFromScore(position2.zoom)));
    }

    /**
     * True only when all four corners of the visible region lie inside bounds, so the whole view
     * fits inside them. Null bounds give false.
     */
    private boolean isRegionInside(LatLngBounds bounds)
    {
        boolean flag = false;
        if (bounds != null)
        {
            VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
            LatLng farLeft = new LatLng(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude);
            LatLng farRight = new LatLng(visibleRegion.farRight.latitude, visibleRegion.farRight.longitude);
            LatLng nearLeft = new LatLng(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude);
            LatLng nearRight = new LatLng(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude);
            flag = (bounds.contains(farLeft)) && (bounds.contains(farRight)) && (bounds.contains(nearLeft)) && (bounds.contains(nearRight));
        }
        return flag;
    }

    /**
     * Without foreReload, kNearby and kHomeTown return early when all of these hold: markers are
     * cached, cachedBounds is set, the grid size is unchanged, and either the view still fits
     * inside cachedBounds or a stored media total equals the size of the matching media list.
     * Otherwise the scales shift and markerLoader is asked for a fresh clustering.
     */
    private void reloadTab(int type, boolean foreReload)
    {
        double gridSize = markerLoader.getGridSize(aMap.getCameraPosition().zoom);
        if (type == kNearby) {
            if (!foreReload && markersByTab.get(type) != null && cachedBounds != null) {
                ArrayList<RemoteMedia> medias = MediaInfoManager.getInstance().getSelfMedias();
                if (currentScale == gridSize && (isRegionInside(cachedBounds) || newestCount == medias.size()))
                    return;
            }
        } else if (type == kHomeTown && !foreReload &&
                markersByTab.get(type) != null && cachedBounds != null) {
            ArrayList<RemoteMedia> medias = MediaInfoManager.getInstance().getNewestMedias();

            if (currentScale == gridSize && (isRegionInside(cachedBounds) || selfCount == medias.size())) return;
        }

        updateScale(type);
        markerLoader.calculateClusters(aMap, type, accountUserId(), this);
    }

    /**
     * Replaces a tab's marker list only when the new list is non-empty; an empty list leaves the
     * old entry in place.
     */
    private void cacheMarkers(List<Marker> markerList, int type) {
        if ((markerList.size() > 0) && (this.markersByTab.containsKey(Integer.valueOf(type)))) {
            this.markersByTab.remove(Integer.valueOf(type));
        }
        if (markerList.size() > 0)
            this.markersByTab.put(Integer.valueOf(type), markerList);
    }

    /**
     * currentTab is set before the request so that showMarkers accepts the reply.
     */
    private void loadTab(int type) {
        currentTab = type;
        markerLoader.loadMediaList(type, this);
    }

    /**
     * Shows or hides a tab's cached markers without removing them; a tab with no entry is ignored.
     */
    private void setMarkersVisible(int type, boolean flag) {
        List<Marker> tmp = this.markersByTab.get(Integer.valueOf(type));
        if (tmp != null) {
            Iterator<Marker> i = tmp.iterator();
            while (i.hasNext()) {
                Marker marker = i.next();
                marker.setVisible(flag);
            }
        }
    }
    /**
     * Requests the signed-in user's own media for type; as in loadTab, currentTab is set first.
     */
    private void loadSelfTab(int type) {
        currentTab = type;
        int userId = accountUserId();
        markerLoader.loadMediaSelf(userId, type, false, this);
    }

    // LatLngBounds throws the checked AMapException only for a southwest corner north of the northeast one
    private static LatLngBounds bounds(LatLng southwest, LatLng northeast) {
        // Wrapping the exception as unchecked lets the grid-cell code build bounds inline. Cells
        // running from i*scale to i*scale+scale have their southwest corner below the northeast
        // one for a positive scale.
        try {
            return new LatLngBounds(southwest, northeast);
        } catch (AMapException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * An empty or null user id gives -1, and a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static int accountUserId() {
        String userId = SessionManager.getInstance().getAccount().getUserId();
        return TextUtils.isEmpty(userId) ? -1 : Integer.parseInt(userId);
    }

    /**
     * Fetches the map only the first time and starts it over CityLocations.CHENGDU at zoom 4. The
     * tab listener is added on every start and removed in onDestroy.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CityLocations.CHENGDU, 4.0F));
        }
        ((TourvidsMainActivity)getActivity()).addTabListener(this);
    }

    /**
     * Reloads the given tab. When that tab is already current, the scale history is kept so the
     * redraw can animate.
     */
    final void selectTab(int type) {
        switchTab(type, false);
    }

    /**
     * Called from onResume, after onStart has set aMap. Turning on my-location makes the map call
     * activate on this location source.
     */
    private void setupMapListeners() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true); // 可触发定位并显示当前位置
        aMap.setOnMapClickListener(this); // 对amap添加单击地图事件监听器
        aMap.setOnMapLoadedListener(this); // 对amap添加地图加载完毕监听器
        aMap.setOnMarkerClickListener(this); // 对amap添加点击marker事件监听器
        aMap.setOnCameraChangeListener(this); // 对amap添加视角改变事件监听器
        aMap.setOnMapTouchListener(this); // 对amap添加触摸事件监听器
    }

    /**
     * Non-forced reload, so reloadTab may keep the clusters it already has.
     */
    private void refreshTab(int type) {
        reloadTab(type, false);
    }

    /**
     * Does nothing before the first fix; otherwise it animates to zoom 16 over 500 ms.
     */
    private void moveToMyLocation() {
        if (myLocation != null && aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16F), 500L, null);
        }
    }

    /**
     * 刷新全部数据
     *
     * 全部/最热/最新/关注/自己上传 标签的数据
     */
    private void refreshAllTabs(int type)
    {
        // A change of tab clears the map and makes both scales equal, so the new tab is drawn
        // fresh instead of animating from another tab's clusters.
        if (currentTab != type) {
            resetScale(type);
            clearMapAndAddSelf();
        }

        currentTab = type;
        // 选中了全部
        if (allSelected) {
            selectTab(4);
        } else {
            List<Marker> markerList = markersByTab.get(4);
            if (markerList != null)
            {
                Iterator<Marker> iterator = markerList.iterator();
                while (iterator.hasNext())
                {
                    Marker marker1 = iterator.next();
                    marker1.destroy();
                }

                markersByTab.remove(Integer.valueOf(4));

            }
        }


        if (hotSelected) {
            selectTab(0);
        } else {
            List<Marker> markerList = markersByTab.get(kHot);
            if (markerList != null)
            {
                Iterator<Marker> iterator = markerList.iterator();
                while (iterator.hasNext()) {
                    Marker marker = iterator.next();
                    marker.destroy();
                }
                markersByTab.remove(Integer.valueOf(0));
            }
        }


        // Newest clears its stored clusters and reloads its media list through loadTab.
        if (newestSelected) {
            clearTabMarkers(kHomeTown);
            clearTabMarkers(1);  // 重复了
            loadTab(1);
        } else {

            List<Marker> markerList = markersByTab.get(1);
            if (markerList != null)
            {
                Iterator<Marker> iterator = markerList.iterator();
                while (iterator.hasNext())
                {
                    Marker marker = iterator.next();
                    marker.destroy();
                }

                markersByTab.remove(Integer.valueOf(1));

            }

        }

        // Own uploads are fetched when none are held locally; otherwise the existing ones are only
        // reclustered.
        if (selfSelected) {
            if (mapItemRepository.getSelfMedias().size() == 0)
                loadSelfTab(3);
            else
                refreshTab(3);
            } else {
                List<Marker> markerList = markersByTab.get(3);
                if (markerList != null) {
                    Iterator<Marker> iterator = markerList.iterator();
                    while (iterator.hasNext())
                    {
                        Marker marker = iterator.next();
                        marker.destroy();
                    }

                    markersByTab.remove(Integer.valueOf(3));

                }
            }

            // Any open popup belongs to the previous filter's markers.
            if ((infoPopup != null) && (infoPopup.isShowing())) {
                infoPopup.dismiss();
            }
    }

    /**
     * Decides once whether to show the activity ad. It is skipped when already shown today, when
     * the activity's start and end times (milliseconds, compared with currentTimeMillis) put now
     * outside its window, or when it has no url; otherwise its icon is loaded and
     * ImageLoadCallback takes over. With no activity info yet, SessionWaiter runs on a new thread.
     * A parse failure is only logged and leaves adDone false, so a later call tries again.
     */
    final void checkAd()
    {
            if (!adDone)
            {
                adNeeded = shouldShowAd();
                if (!adNeeded)
                {
                    adDone = true;
                }
                else
                {
                    SessionManager.ActivityInfo localActivityInfo = SessionManager.getInstance().getActivityInfo();
                    if (localActivityInfo != null) {
                        try {
                            long startTime = Long.parseLong(localActivityInfo.dateStart);
                            long endTime = Long.parseLong(localActivityInfo.dateEnd);
                            if ((isOutsideTimeRange(startTime, endTime)) || (TextUtils.isEmpty(localActivityInfo.url)))
                            {
                                adDone = true;
                                adNeeded = false;
                                adStub = null;
                            }
                            else
                            {
                                ImageLoader.getInstance().loadImage(localActivityInfo.icon, RequestManager.getDisplayOptions(), new ImageLoadCallback(this, localActivityInfo));
                            }
                        } catch (Exception e) {
                            Logger.warn("FragmentMap", e.getMessage());
                        }
                    }
                    else
                        {
                            new Thread(new SessionWaiter(this)).start();
                        }
                }
            }
    }



    // 将currentScale和previousScale都置为当前缩放级别下的网格大小
    private void resetScale(int type)
    {
        // Types 4 and 0 use markerLoader's grid distance and every other type its grid size, each
        // for the current zoom. Both scales become equal and cachedBounds is cleared, so the next
        // draw is not animated and reloadTab cannot skip.
        if ((type != 4) && (type != 0))
        {
            currentScale = this.markerLoader.getGridSize(aMap.getCameraPosition().zoom);
            previousScale = currentScale;
        }
        else
        {
            currentScale = markerLoader.getGridDistance(aMap.getCameraPosition().zoom);
            previousScale = currentScale;
        }
        cachedBounds = null;
    }

    private void updateScale(int type)
    {
        // Moves the current scale into previousScale and reads the new one, so showMarkers sees
        // the change. Only types other than 4 and 0 record the visible bounds for reloadTab.
        if ((type != 4) && (type != 0))
        {
            previousScale = currentScale;
            currentScale = markerLoader.getGridSize(aMap.getCameraPosition().zoom);
            cachedBounds = markerLoader.getVisibleBounds(aMap);
        }
        else
        {
            previousScale = currentScale;
            currentScale = markerLoader.getGridDistance(aMap.getCameraPosition().zoom);
        }
    }

    private boolean shouldShowAd()
    {
        // Defaults to showing the ad; only a stored day string equal to today's string turns it
        // off.
        boolean flag = true;
        SharedPreferences localSharedPreferences = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
        if (localSharedPreferences != null)
        {
            String str1 = localSharedPreferences.getString("SHARED_PREFERENCES_TODAY", "");
            if (!TextUtils.isEmpty(str1))
            {
                String str2 = dateFormat.format(new Date(System.currentTimeMillis()));
                flag = (str2.equals(str1) ^ true);
            }
        }
        return flag;
    }

    final void markAdShownToday()
    {
        // commit() writes synchronously, so the day is stored before this method returns.
        SharedPreferences localSharedPreferences = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
        if (localSharedPreferences != null)
        {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            String str1 = "SHARED_PREFERENCES_TODAY";
            String str2 = dateFormat.format(new Date(System.currentTimeMillis()));
            localEditor.putString(str1, str2);
            localEditor.commit();
        }
    }

    // 清空markerLoader中对应tab的聚类数据
    private void clearTabMarkers(int type) {
        // kHomeTown empties the hot list, kNearby the nearby list and kSelf the self list. Every
        // other id, kHot and kFocus included, empties the newest list.
        if (type == kHomeTown) {
            markerLoader.getHotMarkers().clear();
        } else if (type == kNearby) {
            markerLoader.getNearbyMarkers().clear();
        } else if (type == kSelf) {
            markerLoader.getSelfMarkers().clear();
        } else {
            markerLoader.getNewestMarkers().clear();
        }
    }


    // 获取markerLoader中对应selectType的聚类数据
    private List<Cluster> getTabData(int selectType)
    {
        // Uses the same id-to-list mapping as clearTabMarkers, so showMarkers compares against the
        // list that clearTabMarkers empties.
        if (selectType == 1)
            return markerLoader.getHotMarkers();
        if (selectType == kNearby)
            return markerLoader.getNearbyMarkers();
        if (selectType == kSelf)
            return markerLoader.getSelfMarkers();
        return markerLoader.getNewestMarkers();
    }

    /**
     * Pressing the filter that is already selected does nothing, and inside the branch
     * firstTimePressed is always true. The other toggles follow the same pattern.
     */
    private void toggleAllTab() {
        if (!allSelected) {
            boolean firstTimePressed = allSelected ^ true;
            resetTabFlags();
            allSelected = firstTimePressed;

            updateAllTab();
            refreshAllTabs(4);
        }
    }

    private void toggleHotTab() {
        if (!hotSelected) {
            boolean firstTimePressed = hotSelected ^ true;
            resetTabFlags();
            hotSelected = firstTimePressed;

            updateHotTab();
            refreshAllTabs(0);
        }
    }

    private void toggleNewestTab() {
        if (!newestSelected) {
            boolean firstTimePressed = newestSelected ^ true;
            resetTabFlags();
            newestSelected = firstTimePressed;

            updateNewestTab();
            refreshAllTabs(1);
        }
    }

    private void toggleFocusTab() {
        if (!focusSelected) {
            boolean firstTimePressed = focusSelected ^ true;
            resetTabFlags();
            focusSelected = firstTimePressed;

            updateFocusTab();
            clearAllTab();
            refreshAllTabs(2);
        }
    }

    /**
     * Anonymous users get the login prompt instead of the own-uploads filter.
     */
    private void toggleSelfTab() {
        if (SessionManager.getInstance().getAccount().getLoginType() != LoginType.ANONYMOUS) {
            if (!selfSelected) {
                boolean firstTimePressed = selfSelected ^ true;
                resetTabFlags();
                selfSelected = firstTimePressed;

                updateSelfTab();
                refreshAllTabs(3);
            }
        } else {
            ((TourvidsMainActivity)getActivity()).showLoginPrompt();
        }
    }

    /**
     * A selected filter gets its own circle drawable and highlighted text color, an unselected one
     * the defaults. The four methods below do the same for their filters.
     */
    private void updateHotTab()
    {
        circleHot.setBackgroundResource(hotSelected
                ? R.drawable.map_tabs_circular_hot
                : R.drawable.map_tabs_circular_default);

        textHot.setTextColor(hotSelected ? getResources().getColor( R.color.fragment_map_tab_text_color_select ) : getResources().getColor( R.color.textview_mark_type ));
    }

    private void updateNewestTab()
    {
        circleNewest.setBackgroundResource(newestSelected
                ? R.drawable.map_tabs_circular_newest
                : R.drawable.map_tabs_circular_default);

        textNewest.setTextColor(newestSelected
                ? getResources().getColor(R.color.fragment_map_tab_text_color_select)
                : getResources().getColor(R.color.textview_mark_type));
    }

    private void updateFocusTab()
    {
        circleFocus.setBackgroundResource(focusSelected
                ? R.drawable.map_tabs_circular_focus
                : R.drawable.map_tabs_circular_default);

        textFocus.setTextColor(focusSelected
                ? getResources().getColor(R.color.fragment_map_tab_text_color_select)
                : getResources().getColor(R.color.textview_mark_type));
    }

    private void updateSelfTab()
    {
        circleSelf.setBackgroundResource(selfSelected
                ? R.drawable.map_tabs_circular_self
                : R.drawable.map_tabs_circular_default);

        textSelf.setTextColor(selfSelected
                ? getResources().getColor(R.color.fragment_map_tab_text_color_select)
                : getResources().getColor(R.color.textview_mark_type));
    }

    private void updateAllTab()
    {
        circleAll.setBackgroundResource(allSelected
                ? R.drawable.map_tabs_circular_all
                : R.drawable.map_tabs_circular_default);

        textAll.setTextColor(allSelected
                ? getResources().getColor(R.color.fragment_map_tab_text_color_select)
                : getResources().getColor(R.color.textview_mark_type));
    }


    /**
     * Deselects the all filter and runs refreshAllTabs with its id, which then destroys the cached
     * all markers.
     */
    private void clearAllTab() {
        if (allSelected) {
            allSelected = false;
            updateAllTab();
            refreshAllTabs(4);
        }
    }

    /**
     * Deselects and repaints every filter; callers set the chosen flag right after.
     */
    private void resetTabFlags()
    {
        allSelected = false;
        hotSelected = false;
        newestSelected = false;
        focusSelected = false;
        selfSelected = false;

        updateAllTab();
        updateHotTab();
        updateNewestTab();
        updateFocusTab();
        updateSelfTab();
    }

    // 自己上传的媒体列表为空时重新加载，否则只刷新聚类
    private void loadSelfIfNeeded()
    {
        // Acts only when the self filter is not selected, since refreshAllTabs loads own uploads
        // for that filter. An empty local list means a fetch; otherwise the uploads are
        // reclustered.
        if (!selfSelected)
        {
            if (mapItemRepository.getSelfMedias().size() == 0) {
                loadSelfTab(3);
            } else {
                refreshTab(kNearby);
            }
        }
    }

    private void clearMapAndAddSelf()
    {
        // Forgets every tab's markers in markersByTab; the markers themselves go with
        // aMap.clear().
        Iterator<Integer> iterator = markersByTab.keySet().iterator();
        while (iterator.hasNext())
        {
            int i = iterator.next().intValue();
            List<Marker> localList = markersByTab.get(Integer.valueOf(i));
            if (localList != null) {
                markersByTab.remove(Integer.valueOf(i));
            }
        }
        try
        {
            // A remote failure while clearing is logged, and drawing continues.
            aMap.clear();
        }
        catch (RuntimeRemoteException localRuntimeRemoteException)
        {
            Logger.warn("FragmentMap", localRuntimeRemoteException.getMessage());
        }
        // aMap.clear() also removed the self marker, so it is added again at myLocation.
        MarkerOptions localMarkerOptions = new MarkerOptions();
        localMarkerOptions.position(myLocation);
        localMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.position_self));
        selfMarker = aMap.addMarker(localMarkerOptions);
    }

    /**
     * Redraws the selected filter when the main page returns, with fresh scales. The newest filter
     * first loads its media list if none is held.
     */
    private void restoreTab() {
        clearMapAndAddSelf();
        if (allSelected) {
            currentTab = 4;
            switchTab(currentTab, true);
        } else if (hotSelected) {
            currentTab = 0;
            switchTab(currentTab, true);
        } else if (newestSelected) {
            currentTab = 1;
            if (mapItemRepository.getNewestMedias().size() == 0)
                loadTab(1);
            else
                reloadTab(1, true);
        } else if (focusSelected) {
            currentTab = 2;
            switchTab(currentTab, true);
        }
    }

    /**
     * 更新从其他界面发送过来最新标志点的数据
     */
    public synchronized void processPendingItems()
    {
        // The count of media in GlobalBean.deletedMedias is subtracted from the selected cluster,
        // and the list is emptied so each deletion counts once.
        if (GlobalBean.deletedMedias.size() != 0)
        {
            decrementSelected(GlobalBean.deletedMedias.size());
            GlobalBean.deletedMedias.clear();
        }
    }

    /**
     * Reacts to the main activity changing page: page 3 shows own uploads on the map, and page 0
     * the filtered map. The ad placeholder is visible only on page 0, and only after checkAd
     * decided to show it.
     */
    @Override
    public void onTabSelected(int page)
    {
        selfTabActive = (page == 3);  // 即选择的是自己上传
        if (selfTabActive)
            currentTab = 3;
        if ((adDone) && (adNeeded) && (adStub != null)) {
            adStub.setVisibility(page != 0 ? View.GONE : View.VISIBLE);
        }
        // Leaving page 0 closes the popup. On page 3 the filter row and the selected filter's
        // markers are hidden, and own uploads load for signed-in users.
        if (page != 0) {
            if ((infoPopup != null) && (infoPopup.isShowing())) {
                infoPopup.dismiss();
            }
            // 若是切换到“自己发布”
            if (page == 3) {
                tabsLayout.setVisibility(View.INVISIBLE);

                if (allSelected) {
                    setMarkersVisible(4, false);
                } else if (hotSelected) {
                    setMarkersVisible(0, false);
                } else if (newestSelected) {
                    setMarkersVisible(1, false);
                } else if (focusSelected) {
                    setMarkersVisible(2, false);
                }

                if (!SessionManager.getInstance().isAnonymous())
                    loadSelfIfNeeded();
            }

        } else {
            // Back on page 0, a self filter whose session has become anonymous falls back to all.
            // A self filter with a signed-in session is left as it is, and any other filter is
            // redrawn.
            tabsLayout.setVisibility(View.VISIBLE);
            if (selfSelected) {
                if (SessionManager.getInstance().isAnonymous()) {
                    selfSelected = false;
                    toggleAllTab();
                }
            } else {
                restoreTab();
            }
        }
    }

    /**
     * MarkerInfoManager reports that data for a tab is ready; only mode 1 is handled. The scales
     * are set up on first use, and each tab either draws clusters that markerLoader holds or asks
     * it to compute new ones.
     */
    @Override
    public void onMapLoaded(int mode, int tab)
    {
        userInteracted = true;
        if (mode == 1) {
            if (currentScale == 0.0D) {
                resetScale(tab);
            }

            List<Cluster> clusterList = new ArrayList<Cluster>(0);
            switch (tab) {
                case kHot:
                    clusterList = markerLoader.getHotClusters();
                    break;
                // kHomeTown clusters are computed for the current zoom and come back through a
                // callback, so nothing is drawn here.
                case kHomeTown:
                    cachedBounds = markerLoader.getVisibleBounds(aMap);
                    markerLoader.calculateClustersForZoom(aMap, tab, this);
                    return;
                case kFocus:
                // kFocus and kNearby record the visible bounds, cluster for the signed-in user and
                // notify the activity.
                case kNearby:
                    cachedBounds = markerLoader.getVisibleBounds(aMap);
                    markerLoader.calculateClusters(aMap, tab, accountUserId(), this);
                    ((TourvidsMainActivity) getActivity()).onMapDataRequested();
                    return;
                case kSelf:
                    clusterList = markerLoader.getAllClusters();
                    break;

                default:
                    break;
            }
            // kHot and kSelf draw the clusters markerLoader already holds. Any other tab draws an
            // empty list, which clears the map.
            showMarkers(tab, clusterList);
        }
    }

    /**
     * Posting to the map view moves the drawing onto its message queue. A null list is ignored
     * rather than clearing the map.
     */
    @Override
    public void onClustersReady(List<Cluster> markerList, int tab) {
        if (markerList != null)
            mapView.post(new DelayedListUpdater(this, tab, markerList));
    }

    /**
     * The client is created and started once, in high-accuracy mode, and reports to
     * onLocationChanged. deactivate destroys it, so a later activate builds a new one.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }


    /**
     * The first time the fragment is shown, it loads the current tab and checks the ad; later
     * calls do nothing.
     */
    public void onFirstVisible() {
        if (!initialized) {
            initialized = true;
            selectTab(currentTab);
            checkAd();
        }
    }

    /**
     * 删除已上传的媒体更新/减少显示
     */
    public void decrementSelected(int count)
    {
        // With a selected marker, the change applies to that marker's cluster alone. Without one,
        // the tab's clusters are dropped and reloaded.
        List<Cluster> markerVector = getTabData(currentTab);
        List<Marker> cachedList = markersByTab.get(Integer.valueOf(currentTab));
        if (selectedMarker != null)
        {
            Cluster markerInfo = (Cluster)selectedMarker.getObject();
            if (markerInfo != null)
            {
                Marker clusterMarker = null;
                int j;
                // For kHomeTown and kNearby the count argument is not used; the medias still in
                // the cluster decide whether it stays and where it goes.
                if ((currentTab == kHomeTown) || (currentTab == kNearby)) {
                    ArrayList remainingItems = markerInfo.getMedias();
                    // An emptied cluster loses its marker and its place in the cluster history,
                    // and the tab's entry goes once no markers remain.
                    if (remainingItems.size() == 0) {
                        cachedList.remove(selectedMarker);
                        markerVector.remove(markerInfo);
                        if (cachedList.size() == 0)
                            markersByTab.remove(Integer.valueOf(currentTab));
                    }

                    else if (remainingItems.size() != 0)
                    {
                        Iterator iterator = remainingItems.iterator();
                        double d1 = 0.0D;
                        double d2 = 0.0D;
                        while (iterator.hasNext())
                        {
                            RemoteMedia remoteMedia = (RemoteMedia)iterator.next();
                            d1 += remoteMedia.getLatitude();
                            d2 += remoteMedia.getLongitude();
                        }
                        // The new centre is the mean of the remaining media positions; medias at
                        // latitudes 30.0 and 31.0 put it at 30.5.
                        LatLng newAverageLatitutdeLongitude = new LatLng(d1 / remainingItems.size(), d2 / remainingItems.size());
                        MarkerOptions newMarkerOptions = new MarkerOptions();
                        newMarkerOptions.position(newAverageLatitutdeLongitude);
                        newMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(currentTab, remainingItems.size())));

                        Marker newMarker = aMap.addMarker(newMarkerOptions);
                        newMarker.setObject(markerInfo);
                        cachedList.add(newMarker);
                        clusterMarker = newMarker;
                    }

                } else {
                    // Other tabs subtract count from the cluster's total. 5 minus 2 redraws the
                    // marker with 3, while 5 minus 5 removes the cluster.
                    j = markerInfo.getMediaCount() - count;

                    if (j > 0) {
                        markerInfo.setMediaCount(j);
                        LatLng newAverageLatitutdeLongitude = new LatLng(markerInfo.getLatitude(), markerInfo.getLongitude());
                        MarkerOptions newMarkerOptions = new MarkerOptions();
                        newMarkerOptions.position(newAverageLatitutdeLongitude);
                        newMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerLoader.createClusterIcon(currentTab, j)));

                        Marker newMarker = aMap.addMarker(newMarkerOptions);
                        newMarker.setObject(markerInfo);
                        cachedList.add(newMarker);
                        clusterMarker = newMarker;
                    } else {
                        cachedList.remove(selectedMarker);
                        markerVector.remove(markerInfo);
                        if (cachedList.size() == 0) {
                            markersByTab.remove(Integer.valueOf(currentTab));
                        }
                    }

                }

                // The old marker is destroyed on every path. A rebuilt marker takes its place as
                // the selection, so the next deletion applies to it.
                selectedMarker.destroy();
                selectedMarker = null;
                if (clusterMarker != null) {
                    selectedMarker = clusterMarker;
                }
            }
        }
        else
        {
            // Without a selection, the tab's stored clusters are dropped. kHomeTown and kNearby
            // recluster by force, and the other tabs request their data again.
            clearTabMarkers(currentTab);
            if ((currentTab == kHomeTown) || (currentTab == kNearby))
                reloadTab(currentTab, true);
            else
                selectTab(currentTab);
        }
    }

    /**
     * Starts the first load when the map is loaded, no load has started yet and the network is up.
     * If the session is refreshing, the current tab loads at once; otherwise a LoginStatusListener
     * is added to wait. initialized is set before either path, so a second call does nothing.
     */
    public void onSessionReady() {
        if ((mapReady) && (!initialized) && (GlobalBean.networkAvailable)) {
            initialized = true;
            if (SessionManager.getInstance().isRefreshing()) {
                selectTab(currentTab);
                checkAd();
            } else {
                SessionManager.getInstance().addSessionListener(new LoginStatusListener(this));
            }
        }
    }

    public void refresh() {
        onRefreshRequested();
    }

    /**
     * Forces a reload of own uploads, else of newest, else of all, whichever applies first. With
     * hot or focus selected it does nothing.
     */
    public void onRefreshRequested() {
        if ((selfTabActive) || (selfSelected)) {
            clearTabMarkers(3);
            reloadTab(3, true);
        }
        else if (newestSelected)
        {
            clearTabMarkers(1);
            reloadTab(1, true);
        }
        else if (allSelected)
        {
            clearTabMarkers(4);
            selectTab(4);
        }
    }

    @Override
    public void deactivate()
    {
        // Dropping the listener makes onLocationChanged ignore any late fix.
        locationListener = null;
        if (locationClient != null)
        {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
         super.onActivityResult(requestCode, resultCode, data);
         switch (requestCode)
         {
            // For these two request codes, a nonzero MEDIA_DELETE extra makes the open popup
            // reload from its cache. A null intent counts as zero.
            case 2504:
            case 2509:
                int deleted = data != null ? data.getIntExtra("MEDIA_DELETE", 0) : 0;
                if ((deleted == 0) || (infoPopup == null) || (!infoPopup.isShowing()))
                    break;
                infoPopup.reloadFromCache();
                break;
            default:
                break;
         }
    }

    /**
     * Any camera move closes the popup. Once interaction has started, the first move also sets the
     * baseline for pan distance if none exists.
     */
    @Override
    public void onCameraChange(CameraPosition position)
    {
        if ((userInteracted) && (lastCameraPosition == null)) {
            lastCameraPosition = position;
        }
        if ((infoPopup != null) && (infoPopup.isShowing())) {
            infoPopup.dismiss();
        }
    }

    /**
     * After the camera settles, own uploads and newest recluster through reloadTab, which may
     * skip. The other filters reload when the zoom rank changes or the view has moved more than
     * half its width.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position)
    {
        if (userInteracted)
        {
            if (selfTabActive)
            {
                refreshTab(3);
            }
            else if (selfSelected)
            {
                refreshTab(3);
            }
            else if (newestSelected)
            {
                refreshTab(1);
            }
            else
            {
                int newZoomLevel = RequestUrls.rankFromScore(aMap.getCameraPosition().zoom);
                if (zoomLevel != newZoomLevel)
                {
                    zoomLevel = newZoomLevel;
                    needsRefresh = true;
                }
                else
                {
                    needsRefresh = false;
                    if (lastCameraPosition != null)
                    {
                        VisibleRegion firstTimeRegion = aMap.getProjection().getVisibleRegion();

                        // Visible width in degrees of longitude; both the longitude and the
                        // latitude shift are compared with half of it. With a width of 0.2, a pan
                        // of 0.15 in either direction reloads and a pan of 0.08 does not.
                        double distanceLongitude = firstTimeRegion.farRight.longitude - firstTimeRegion.farLeft.longitude;

                        double longitudeChanged = position.target.longitude - lastCameraPosition.target.longitude;

                        double latitudeChanged = position.target.latitude - lastCameraPosition.target.latitude;

                        Logger.debug("-------", "logDelta " + distanceLongitude + "  logPlus " + longitudeChanged + " latPlus " + latitudeChanged);

                        // 移动超过可视宽度的一半时才重新加载
                        if ((Math.abs(longitudeChanged) > Math.abs(distanceLongitude) / 2.0D) || (Math.abs(latitudeChanged) > Math.abs(distanceLongitude) / 2.0D))
                        {
                            needsRefresh = true;
                        }
                    }
                }
                // On reload, the baseline moves to this camera and the map view's tag is updated,
                // so results for older cameras are dropped. Only the all and hot filters request
                // data here.
                if (needsRefresh)
                {
                    lastCameraPosition = position;
                    if (allSelected)
                    {
                        selectTab(4);
                    }
                    else if (hotSelected)
                    {
                        selectTab(0);
                    }

                    mapView.setTag(position);

                }
            }

        }

    }

    /**
     * Routes taps on the five filter buttons and the locate button.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fragmentMap_map_self_position:
                moveToMyLocation();
                break;
            case R.id.fragmentMap_layout_tab_all:
                toggleAllTab();
                break;
            case R.id.fragmentMap_layout_tab_hot:
                toggleHotTab();
                break;
            case R.id.fragmentMap_layout_tab_newest:
                toggleNewestTab();
                break;
            case R.id.fragmentMap_layout_tab_focus:
                toggleFocusTab();
                break;
            case R.id.fragmentMap_layout_tab_self:
                toggleSelfTab();
                break;
            default:
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so session events reach the fragment for its whole
        // lifetime.
        SessionManager.getInstance().addSessionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        initViews(view, savedInstanceState);
        return view;
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The map view is destroyed with the fragment, and the tab and session listeners are
        // removed too.
        mapView.onDestroy();
        ((TourvidsMainActivity)getActivity()).removeTabListener(this);
        SessionManager.getInstance().removeSessionListener(this);
    }


    /**
     * Clearing the selection makes the next tap on the same marker reopen the popup instead of
     * counting as a repeat.
     */
    @Override
    public void onDismiss() {
        selectedMarker = null;
    }

    @Override
    public void onGlobalLayout() {
        // Measures the height below the visible frame again on each layout pass, and moves the
        // open popup when that height changes.
        if ((infoPopup != null) && (infoPopup.isShowing())) {
            View localView = getActivity().getWindow().getDecorView();
            Rect localRect = new Rect();
            localView.getWindowVisibleDisplayFrame(localRect);
            int newBarHeight = PreDefineValues.screenHeight - localRect.bottom;
            if (newBarHeight != navBarHeight) {
                navBarHeight = newBarHeight;
                infoPopup.showAtLocation(mapView, 80, 0, tabsHeight + navBarHeight);
                infoPopup.update(0, tabsHeight + navBarHeight, -1, -1, true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Error code 0 marks a successful fix. The self marker is created on the first fix and moved
     * on later ones, and failures are only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if ((locationListener == null) || (amapLocation == null)) {
              return;
        } else  {
            if ((amapLocation != null)
                    && (amapLocation.getErrorCode() == 0)) {
            myLocation = new LatLng(amapLocation.getLatitude(),
                    amapLocation.getLongitude());
            if (selfMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(myLocation);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.position_self));
                selfMarker = aMap.addMarker(markerOptions);
            } else {
                selfMarker.setPosition(myLocation);
            }
        } else {
            String errorText = "定位失败," + amapLocation.getErrorCode() + ": "
                    + amapLocation.getErrorInfo();

            Log.e("AmapErr", errorText);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        // Tapping empty map closes the popup.
        if ((infoPopup != null) && (infoPopup.isShowing())) {
            infoPopup.dismiss();
        }
    }

    @Override
    public void onMapLoaded()
    {
        // Baseline zoom rank for onCameraChangeFinish.
        zoomLevel = RequestUrls.rankFromScore(aMap.getCameraPosition().zoom);
        mapReady = true;
        // With the network up and the session refreshing, the all filter (tab 4) loads right away.
        // Otherwise onSessionReady starts it later, now that mapReady is set.
        if (GlobalBean.networkAvailable)
        {
            if (SessionManager.getInstance().isRefreshing())
            {
                initialized = true;
                selectTab(4);

            }

            checkAd();
        }

    }

    /**
     * Returning true marks the click as handled, so the map does not run its own marker behaviour.
     * Taps on the self marker are ignored.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        Logger.debug("FragmentMap", marker.getId());
        String id = marker.getId();
        boolean isSelfMarker = (selfMarker != null) && id.equals(selfMarker.getId());
        if ((aMap != null) && !isSelfMarker)
        {
            if ((selectedMarker != null) && (!id.equals(selectedMarker.getId())))
            {
            }
            showInfoPopup(marker);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view needs the fragment's lifecycle calls passed on to it.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Map listeners are set again on every resume.
        setupMapListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The map view keeps its own state in the same bundle.
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // aMap is set here, before onResume needs it.
        initMap();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Records that the user has touched the map, which turns on camera-driven reloads.
        userInteracted = true;
    }

    /**
     * 退出登录时清空自己上传的标志点
     */
    @Override
    public void onLogout()
    {
        // Signing out clears the own-upload media held in memory and destroys the kNearby markers;
        // their list stays in markersByTab. If the session is still not anonymous and page 3 is
        // showing, own uploads load again.
        List<Marker> markerList1;
        MediaInfoManager.getInstance().getSelfMedias().clear();  // 清除本地内存中自己上传的媒体列表
        markerList1 = markersByTab.get(kNearby);
        if (markerList1 != null)
        {

            for (Iterator<Marker> iterator = markerList1.iterator(); iterator.hasNext();)
                iterator.next().destroy();
         }
        if ((!SessionManager.getInstance().isAnonymous()) && (selfTabActive)) {
            loadSelfTab(kNearby);
        }
        if ((infoPopup != null) && (infoPopup.isShowing()))
            infoPopup.dismiss();
    }
}
