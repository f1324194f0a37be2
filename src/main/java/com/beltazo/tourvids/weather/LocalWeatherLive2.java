/*
 * Extends LocalWeatherLive with province and district names plus weather and icon codes. These are
 * stored as plain fields whose getters and setters do no checking, so each field stays null until
 * it is set.
 */
package com.beltazo.tourvids.weather;

import com.amap.api.services.weather.LocalWeatherLive;

//获取天气信息
public class LocalWeatherLive2 extends LocalWeatherLive {

    //省,地区
    private String province ;
    private String district ;

    //获取省
    public String getProvinceName() {
        return province;
    }

    //设置省
    public void setProvinceName(String province) {
        this.province = province;
    }

    //获取地区
    public String getDistrict() {
        return district;
    }

    //设置地区
    public void setDistrict(String district) {
        this.district = district;
    }

    //OpenWeatherMap 天气代码 (如 "800") 与图标代码 (如 "01d")
    private String weatherCode;
    private String weatherIconCode;

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherIconCode() {
        return weatherIconCode;
    }

    public void setWeatherIconCode(String weatherIconCode) {
        this.weatherIconCode = weatherIconCode;
    }
}
