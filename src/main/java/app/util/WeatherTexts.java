/*
 * Turns weather data into Chinese display text and drawable ids. It builds a
 * comfort-and-temperature sentence from a CaiYunWeather, an icon and a label for an integer
 * weather code, and a label for a skycon name. weatherIconRes and weatherCodeToText share one
 * numbering from 1 to 11; they treat 0 and every other value as unknown. All methods are static
 * and keep no state.
 */
package app.util;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.CaiYunWeather;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class WeatherTexts {

    public static String describeWeather(CaiYunWeather weather) {
        if (weather == null) {
            // A null weather object yields a sentence saying location permission is needed, not an
            // empty string.
            return "获取天气需要定位权限";
        }
        float temperature = weather.getTemperature();
        CaiYunWeather.Comfort comfort = weather.getComfort();
        // Formats with one decimal place and at least one integer digit: 23.46 gives 23.5, and 5
        // gives 5.0.
        NumberFormat numberFormat = new DecimalFormat("##0.0");

        // Without comfort data the sentence uses 舒适 as the description.
        if (comfort == null) {
            return String.format("天气%s,气温%s℃", "舒适", numberFormat.format(temperature));
        } else {
            return String.format("天气%s,气温%s℃", comfort.getDesc(), numberFormat.format(temperature));
        }
    }

    public static int weatherIconRes(int code) {
        // Code 0 and any code outside 1 to 11 share the unknown icon.
        if (code == 0) {
            return R.drawable.weather_local_unknown;
        } else if (code == 1) {
            return R.drawable.weather_local_sunny;
        } else if (code == 2) {
            return R.drawable.weather_local_cloudy;
        } else if (code == 3) {
            return R.drawable.weather_local_overcast;
        } else if (code == 4) {
            return R.drawable.weather_local_rain;
        } else if (code == 5) {
            return R.drawable.weather_local_lightning;
        } else if (code == 6) {
            return R.drawable.weather_local_rain_lightning;
        } else if (code == 7) {
            return R.drawable.weather_local_windy;
        } else if (code == 8) {
            return R.drawable.weather_local_snow;
        } else if (code == 9) {
            return R.drawable.weather_local_fog;
        } else if (code == 10) {
            return R.drawable.weather_local_typhoon;
        } else if (code == 11) {
            return R.drawable.weather_local_haze;
        }
        return R.drawable.weather_local_unknown;
    }

    public static String weatherCodeToText(int code) {
        // Code 0 and codes outside 1 to 11 give an empty label, while skyconToText gives a fixed
        // unknown text.
        if (code == 0) {
            return "";
        } else if (code == 1) {
            return "晴天";
        } else if (code == 2) {
            return "多云";
        } else if (code == 3) {
            return "阴天";
        } else if (code == 4) {
            return "雨天";
        } else if (code == 5) {
            return "大雨";
        } else if (code == 6) {
            return "雷阵雨";
        } else if (code == 7) {
            return "大风";
        } else if (code == 8) {
            return "下雪";
        } else if (code == 9) {
            return "雾天";
        } else if (code == 10) {
            return "台风";
        } else if (code == 11) {
            return "薄雾";
        }
        return "";
    }

    public static String skyconToText(String skycon) {
        // Matching ignores case, and a null skycon matches nothing, so it returns 未知天气. The day
        // and night forms of clear and of partly cloudy share one label.
        if ("CLEAR_DAY".equalsIgnoreCase(skycon)) {
            return "晴天";
        } else if ("CLEAR_NIGHT".equalsIgnoreCase(skycon)) {
            return "晴天";
        } else if ("PARTLY_CLOUDY_DAY".equalsIgnoreCase(skycon)) {
            return "局部多云";
        } else if ("PARTLY_CLOUDY_NIGHT".equalsIgnoreCase(skycon)) {
            return "局部多云";
        } else if ("CLOUDY".equalsIgnoreCase(skycon)) {
            return "多云";
        } else if ("WIND".equalsIgnoreCase(skycon)) {
            return "大风";
        } else if ("HAZE".equalsIgnoreCase(skycon)) {
            return "薄雾";
        } else if ("RAIN".equalsIgnoreCase(skycon)) {
            return "下雨";
        } else if ("SNOW".equalsIgnoreCase(skycon)) {
            return "下雪";
        }
        return "未知天气";
    }

}
