/*
 * Pairs a CaiYunWeather result with a lastAt time and turns the result into display text through
 * WeatherTexts.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

import app.util.WeatherTexts;

public class WeatherInfo implements Serializable {

    private long lastAt;
    private CaiYunWeather result;

    public String getWeatherString() {
        if (null == result) {
            // With no result set, a fixed placeholder label is returned instead of calling
            // result.getSkycon().
            return "获取天气";
        }
        return WeatherTexts.skyconToText(result.getSkycon());
    }

    public long getLastAt() {
        return lastAt;
    }

    public CaiYunWeather getResult() {
        return result;
    }

    public String getWeatherInfo() {
        // Unlike getWeatherString, no null check happens here; result is handed to describeWeather
        // as it is.
        return WeatherTexts.describeWeather(result);
    }

    public void setLastAt(long lastAt) {
        this.lastAt = lastAt;
    }

    public void setResult(CaiYunWeather result) {
        this.result = result;
    }
}
