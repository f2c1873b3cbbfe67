package com.ixriza.weatherwy.bean;

import java.io.Serializable;

/**
 * Current conditions from the Caiyun weather service, as cached in WeatherInfo: temperature in
 * ℃, the sky condition code (e.g. "CLEAR_DAY") and the comfort index with its text.
 */
public class CaiYunWeather implements Serializable {

    /**
     * Defaults to 0 when never set, which reads the same as a real 0 ℃.
     */
    private float temperature;
    private String skycon;
    /**
     * Null until set, so callers must check it before reading the index or text.
     */
    private Comfort comfort;

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getSkycon() {
        return skycon;
    }

    public void setSkycon(String skycon) {
        this.skycon = skycon;
    }

    public Comfort getComfort() {
        return comfort;
    }

    public void setComfort(Comfort comfort) {
        this.comfort = comfort;
    }

    /**
     * Comfort index (0 hottest … 13 coldest) and its description, e.g. "舒适".
     */
    public static class Comfort implements Serializable {

        private int index;
        private String desc;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
