/*
 * Fixed map coordinates as AMap 2D LatLng constants, each created once when the class is first
 * used, for code that needs a preset map point.
 */
package com.beltazo.tourvids.map;

import com.amap.api.maps2d.model.LatLng;

public class CityLocations {

    /**
     * LatLng takes latitude first, then longitude, both in degrees.
     */
    public static final LatLng BEIJING = new LatLng(39.904030, 116.407525);
    //北京海淀
    public static final LatLng BEIJING_HAIDIAN = new LatLng(39.983456, 116.315495);
    //上海
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);

    public static final LatLng BEIJING_CHAOYANG = new LatLng(39.989614, 116.481763);

    //成都
    public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);
    //西安
    public static final LatLng XIAN = new LatLng(34.341568, 108.940174);
    //郑州
    public static final LatLng ZHENGZHOU = new LatLng(34.746600, 113.625367);
}
