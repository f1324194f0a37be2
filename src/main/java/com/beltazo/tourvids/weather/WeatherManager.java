/*
 * Looks up live weather for a located city through the map library's weather search. It hands the
 * callback a LocalWeatherLive2 built from the result, plus the location's province and district
 * names, with weather and icon codes mapped from the phenomenon text. The singleton keeps only the
 * latest callback and location, so a newer request replaces the target of any earlier one still in
 * flight. cancel() drops the callback, so a late result is ignored.
 */
package com.beltazo.tourvids.weather;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.util.Logger;

import java.util.Calendar;

/**
 * 实时天气: 经高德天气查询, 交付带 OpenWeatherMap 代码的 LocalWeatherLive2.
 */
public class WeatherManager implements WeatherSearch.OnWeatherSearchListener {

    public interface WeatherCallback {
        void onWeatherLive(LocalWeatherLive live);

        void onWeatherError(int error);
    }

    private static WeatherManager instance;
    private WeatherCallback callback;
    private AMapLocation location;

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    public void requestWeather(AMapLocation loc, boolean canFetchWeather, WeatherCallback cb) {
        // Returns silently when fetching is disabled, the location is null or there is no city,
        // and in each case the callback is never called, for success or for error.
        if (!canFetchWeather || loc == null) {
            return;
        }
        // The area code is preferred over the city name as the query key.
        String city = !TextUtils.isEmpty(loc.getAdCode()) ? loc.getAdCode() : loc.getCity();
        if (TextUtils.isEmpty(city)) {
            return;
        }
        this.location = loc;
        this.callback = cb;
        WeatherSearch search = new WeatherSearch(VidgoApplication.getAppContext());
        search.setQuery(new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE));
        search.setOnWeatherSearchListener(this);
        search.searchWeatherAsyn();
    }

    public void cancel() {
        callback = null;
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
        // The callback is read once into a local so that a cancel() between the check and the
        // calls cannot null it mid-use.
        WeatherCallback cb = callback;
        if (cb == null) {
            return;
        }
        // Any rCode other than 1000, or an empty result, goes to onWeatherError with that code, so
        // a null result that arrives with code 1000 is reported as error 1000.
        if (rCode != 1000 || result == null || result.getLiveResult() == null) {
            Logger.warn("WeatherManager", "weather search failed " + rCode);
            cb.onWeatherError(rCode);
            return;
        }
        LocalWeatherLive live = result.getLiveResult();
        LocalWeatherLive2 weather = new LocalWeatherLive2();
        weather.setProvince(live.getProvince());
        weather.setCity(live.getCity());
        weather.setAdCode(live.getAdCode());
        weather.setWeather(live.getWeather());
        weather.setTemperature(live.getTemperature());
        weather.setWindDirection(live.getWindDirection());
        weather.setWindPower(live.getWindPower());
        weather.setHumidity(live.getHumidity());
        weather.setReportTime(live.getReportTime());
        if (location != null) {
            weather.setProvinceName(location.getProvince());
            weather.setDistrict(location.getDistrict());
        }
        String[] codes = toOpenWeatherCodes(live.getWeather());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        weather.setWeatherCode(codes[0]);
        // The icon code gets "d" from 06:00 up to 17:59 local time and "n" otherwise; for example,
        // "01" at 19:00 becomes "01n". An empty code stays empty.
        weather.setWeatherIconCode(codes[1].isEmpty() ? "" : codes[1] + (hour >= 6 && hour < 18 ? "d" : "n"));
        cb.onWeatherLive(weather);
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode) {
    }

    /** 高德天气现象 -> {OpenWeatherMap 天气代码, 图标代码前两位}; 未知的现象为 {"0", ""} */
    static String[] toOpenWeatherCodes(String weather) {
        // Checks run in order and the first match wins. 雷 comes before any rain or snow test, 雨夹雪
        // before plain 雪, and 阵雨, 暴雨, 大雨 and 中雨 before the generic 雨. The sky states 晴, 少云, 晴间多云,
        // 多云 and 阴 must equal the text exactly, while the others only need to be contained in it.
        if (weather == null) {
            return new String[]{"0", ""};
        }
        if (weather.contains("雷")) return new String[]{"211", "11"};
        if (weather.contains("雨夹雪")) return new String[]{"611", "13"};
        // Snow text that contains 大 or 暴 gives 602; any other snow text gives 601.
        if (weather.contains("雪")) return new String[]{weather.contains("大") || weather.contains("暴") ? "602" : "601", "13"};
        if (weather.contains("阵雨")) return new String[]{"521", "09"};
        if (weather.contains("暴雨")) return new String[]{"503", "10"};
        if (weather.contains("大雨")) return new String[]{"502", "10"};
        if (weather.contains("中雨")) return new String[]{"501", "10"};
        if (weather.contains("雨")) return new String[]{"500", "10"};
        if (weather.contains("雾")) return new String[]{"741", "50"};
        if (weather.contains("霾")) return new String[]{"721", "50"};
        if (weather.contains("沙") || weather.contains("尘")) return new String[]{"761", "50"};
        if (weather.equals("晴")) return new String[]{"800", "01"};
        if (weather.equals("少云")) return new String[]{"801", "02"};
        if (weather.equals("晴间多云")) return new String[]{"802", "03"};
        if (weather.equals("多云")) return new String[]{"803", "04"};
        if (weather.equals("阴")) return new String[]{"804", "04"};
        // Wind has no icon code, so its icon comes out empty.
        if (weather.contains("风")) return new String[]{"905", ""};
        return new String[]{"0", ""};
    }
}
