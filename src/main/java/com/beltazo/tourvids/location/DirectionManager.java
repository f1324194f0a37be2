/*
 * Starts location tracking through the AMap client, the Android LocationManager, or both, chosen
 * by a country string held in a static field and saved in the "config" SharedPreferences. One
 * instance is built lazily, and its constructor loads the saved country. start() or getLocation()
 * registers the handler objects for periodic updates, and stopLocation() unregisters them,
 * releases the AMap client and writes the country back. Each handler is given this manager when it
 * is created.
 */
package com.beltazo.tourvids.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.util.Logger;

public class DirectionManager {

    private static final String TAG = "LocationUtil";

    /**
     * A zero-length array used only as the monitor for the inner lock in getInstance.
     */
    private static final byte[] LOCK = new byte[0];
    private static DirectionManager instance = null;

    DirectionListener listener;
    String provider;
    /**
     * Stays NaN until a last known platform fix that carries an altitude is read in
     * startGoogleLocation.
     */
    static double altitude = Double.NaN;
    static String country = "";

    private Context context;

    /* amap */
    public AMapLocationClient amapClient = null;
    public AMapLocationClientOption amapOption = null;
    public AMapLocationListener amapListener = new AmapLocationHandler(this);

    /* google */
    private LocationManager locationManager;
    private LocationListener googleListener = new GoogleLocationHandler(this);

    private PreviewCallback previewCallback;

    private DirectionManager() {
        context = VidgoApplication.getAppContext();
        loadCountry();
    }

    /**
     * The method already locks on the class, and the inner check repeats under LOCK. The first
     * call builds the instance, which also reads the saved country.
     */
    public static synchronized DirectionManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if ( instance == null) {
                    instance = new DirectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty country counts as domestic. With nothing saved, loadCountry leaves null, so
     * the AMap path is taken: "" gives true and "us" gives false.
     */
    final boolean isDomesticCountry(String country) {
        return TextUtils.isEmpty(country) || country.equals("cn") || country.equals("中国");
    }

    /**
     * Each call builds a new client and overwrites amapClient. Updates are continuous every 5000
     * ms, with addresses. The returned cached location may be null before any fix.
     */
    private AMapLocation startAmapLocation() {
        amapClient = new AMapLocationClient(context);
        amapClient.setLocationListener(amapListener);

        amapOption = new AMapLocationClientOption();
        amapOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        amapOption.setNeedAddress(true);
        amapOption.setOnceLocation(false);
        amapOption.setWifiActiveScan(true);
        amapOption.setMockEnable(false);
        amapOption.setInterval(5000);
        amapClient.setLocationOption(amapOption);

        amapClient.startLocation();
        return amapClient.getLastKnownLocation();
    }

    private AMapLocation startGoogleLocation() {

        prepareGoogleLocation();

        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        String provider = selectProvider();
        if (provider != null) {
            // Asks for updates at most every 5000 ms and only after 10 m of movement. Nothing is
            // registered when no provider was found.
            locationManager.requestLocationUpdates(provider, 5000, 10, googleListener);
        }

        Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
        // Without an altitude in the fix, the previous altitude value is kept.
        if (location != null && location.hasAltitude()) {
            altitude = location.getAltitude();
        }

        // Always returns null, so on the non-domestic path getLocation returns null.
        return null;
    }

    /**
     * The GPS provider is chosen whenever the device has one. Only otherwise is the best enabled
     * provider matching the criteria used. The result is also stored in the provider field and may
     * be null.
     */
    private String selectProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        if (gpsProvider != null) {
            provider = gpsProvider.getName();
        } else {
            provider = locationManager.getBestProvider(criteria, true);
        }

        Logger.debug(TAG, "Google provider: " + provider);
        return provider;
    }

    private void prepareGoogleLocation() {}

    private void saveCountry() {
        // An empty country is not written, so an earlier saved value is not cleared. commit writes
        // synchronously.
        if (!TextUtils.isEmpty(country)) {
            SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("country", country);
                editor.commit();
            }
        }
    }

    private void loadCountry() {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (settings != null) {
            country = settings.getString("country", null);
        }
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setListener(DirectionListener listener) {
        this.listener = listener;
    }

    public AMapLocation getLocation() {
        AMapLocation loc = null;

        // On the domestic path both sources run, but only the AMap location is returned.
        if (isDomesticCountry(country)) {
            loc = startAmapLocation();
            startGoogleLocation();
        } else {
            loc = startGoogleLocation();
        }
        return loc;
    }

    public void start() {
        getLocation();
    }

    public void stop() {
        stopLocation();
    }

    public void stopLocation() {

        Logger.info(TAG, "stopLocation");

        // Both references are set to null, so a repeated call skips the release steps and only
        // saves the country again.
        if (amapClient != null) {
            amapClient.unRegisterLocationListener(amapListener);
            amapClient.stopLocation();
            amapClient.onDestroy();
            amapClient = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(googleListener);
            locationManager = null;
        }
        saveCountry();
    }

    public interface PreviewCallback {
    }

    public interface DirectionListener {
        void onLocation(Location location);
        void onLocation(AMapLocation location, boolean domestic);
        void onLocationError(AMapLocation location);
    }
}
