/*
 * Lets the user pick an address from a list and returns the chosen title, detail and coordinates
 * to the calling activity. The list comes from the launching intent, or from an AMap
 * reverse-geocode of coordinates, and it is narrowed by the adapter's filter as the user types.
 * DirectionManager location fixes arrive between onStart and onStop and fill the
 * latitude/longitude fields. A disabled location button marks a pending lookup: locateCurrent or
 * readIntent disables it, onLocation then calls searchAddress, and a successful
 * onRegeocodeSearched refills the list and enables it again.
 */
package com.beltazo.tourvids.share.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.location.DirectionManager;
import com.beltazo.tourvids.self.adapter.AddressListAdapter;
import com.beltazo.tourvids.util.GeoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchAddrActivity extends AppCompatActivity implements
		TextWatcher, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
		DirectionManager.DirectionListener, AddressListAdapter.AddressItemClickListener {

	private ImageView locationButton;
	private ImageView closeButton;
	private TextView keywordInput;
	private ListView addressList;
	private ProgressBar loadingBar;

	private AddressListAdapter adapter;
	private Filter filter;
    private GeocodeSearch geocodeSearch;

    /**
     * Latest reverse-geocode results; only pois feeds the list.
     */
    private List<PoiItem> pois;
    private List<RegeocodeRoad> roads;
    private List<BusinessArea> businessAreas;
	/**
	 * Each entry is a single-entry map from a title to its detail text.
	 */
	private List<HashMap<String, String>> addressItems = new ArrayList<>();
    /**
     * NaN until the first location fix reaches onLocation.
     */
    private double longitude = Double.NaN;
    private double latitude = Double.NaN;

    private boolean mediaIntegrity;

    /**
     * Must run before readIntent, which uses loadingBar and locationButton.
     */
    private void initViews(){
    	locationButton = (ImageView) findViewById(R.id.activity_search_addr_location);
    	closeButton = (ImageView) findViewById(R.id.activity_search_addr_close);
    	addressList = (ListView) findViewById(R.id.activity_search_addr_addr_list);
        keywordInput = (TextView) findViewById(R.id.activity_search_addr_key_word);
        loadingBar = (ProgressBar) findViewById(R.id.activity_search_addr_loading);

        locationButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        keywordInput.addTextChangedListener(this);
    }

    private void readIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            mediaIntegrity = intent.getBooleanExtra("MEDIA_INTEGRITY", false);
            // A missing extra yields null, which the next check replaces with an empty list.
            addressItems = (ArrayList)intent.getSerializableExtra("MEDIA_ADDR_LIST");
            if (addressItems == null) {
                addressItems = new ArrayList<>();
            }

            // These are locals, so the latitude/longitude fields keep NaN until a location fix
            // arrives, and results sent before then carry NaN.
            double lattitude = intent.getDoubleExtra("latitude", Double.NaN);
            double longitude = intent.getDoubleExtra("longitude", Double.NaN);

            // A supplied list is shown as is and no geocoding runs; otherwise valid intent
            // coordinates start a reverse-geocode and the loading bar stays as the layout sets it.
            if (addressItems != null && addressItems.size() > 0) {
                loadingBar.setVisibility(View.INVISIBLE);
            } else {
                if (GeoUtils.isValidCoordinate(lattitude, longitude)) {
                    searchAddress(new LatLonPoint(lattitude, longitude));
                }
            }

            // Invalid coordinates leave the button disabled, so the first location fix in
            // onLocation starts a lookup automatically.
            if (!GeoUtils.isValidCoordinate(lattitude, longitude)) {
                locationButton.setEnabled(false);
            }
        }

		adapter = new AddressListAdapter(addressItems);
		adapter.setListener(this);
		addressList.setAdapter(adapter);

		filter = adapter.getFilter();
    }

    private void returnLocation(){
        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void locateCurrent(){
        // Disabling the button is the flag onLocation checks before it geocodes a fix.
        locationButton.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);

        // With no fix yet, the lookup waits for onLocation.
        if (!Double.isNaN(longitude) && !Double.isNaN(latitude)) {
            searchAddress(new LatLonPoint(latitude, longitude));
        }
    }

    @Override
    public void onLocation(Location location) {
        // do nothing
    }

    @Override
    public void onLocationError(AMapLocation location) {
        // Re-enables the button so the user can retry.
        if (!locationButton.isEnabled()) {
            locationButton.setEnabled(true);
        }
    }

    @Override
    public void onLocation(AMapLocation location, boolean bestProvider) {
        // The fields are updated on every fix. A query is started only while a lookup is pending,
        // and every fix in that window starts another query until a successful result re-enables
        // the button.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        if (!locationButton.isEnabled() && !Double.isNaN(longitude) && !Double.isNaN(latitude)) {
            searchAddress(new LatLonPoint(latitude, longitude));
        }
    }

    public void searchAddress(LatLonPoint point) {
        // The search object is created once and reused; its answers come back through
        // onRegeocodeSearched.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }

        // Queries a 200-meter radius in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onItemClick(HashMap hashMap) {
        // Only the first entry is used; the maps built in onRegeocodeSearched hold exactly one. An
        // empty map sends no result and leaves the activity open.
        for (Iterator it = hashMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();

            Intent intent = new Intent();
            intent.putExtra("MEDIA_ADDR_TITLE", (String) entry.getKey());
            intent.putExtra("MEDIA_ADDR_DETAIL", (String) entry.getValue());
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_search_addr_location:
				locateCurrent();
				break;
            case R.id.activity_search_addr_close:
                returnLocation();
                break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_addr);

        initViews();
        readIntent();
	}

	@Override
	public void onTextChanged(CharSequence input, int arg1, int arg2, int arg3) {
		// Whitespace-only input clears the filter by passing null; for example, " park " filters
		// on "park".
		String key = input.toString().trim();
		if (TextUtils.isEmpty(key)) {
			filter.filter(null);
		} else {
			filter.filter(key);
		}
	}

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // Any code other than 1000 is ignored, which leaves the loading bar visible and the button
        // disabled.
        if(code != 1000) {
            return;
        }

        if(regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null || regeocodeResult.getRegeocodeAddress().getFormatAddress() == null) {
            return;
        }

        // 十字路口
        regeocodeResult.getRegeocodeAddress().getCrossroads();

        // 商圈
        businessAreas = regeocodeResult.getRegeocodeAddress().getBusinessAreas();

        // 道路
        roads = regeocodeResult.getRegeocodeAddress().getRoads();

        // 兴趣点
        pois = regeocodeResult.getRegeocodeAddress().getPois();

        // The results replace all earlier entries, including those supplied by the intent.
        addressItems.clear();
        
        for (PoiItem po : pois) {
            // POIs with the same title stay separate entries because each gets its own map.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(po.getTitle(), po.getSnippet());
            addressItems.add(hashMap);
        }

        adapter.notifyDataSetChanged();

        loadingBar.setVisibility(View.INVISIBLE);
        locationButton.setEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only while the activity is started; onStop removes it and
        // stops location updates.
        DirectionManager.getInstance().setListener(this);
        DirectionManager.getInstance().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DirectionManager.getInstance().setListener((DirectionManager.DirectionListener)null);
        DirectionManager.getInstance().stopLocation();
    }
}
