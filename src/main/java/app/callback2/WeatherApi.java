package app.callback2;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.Version;

import o8088O00.o0o8u3007_2;
import o8088O00.u3007O8_2;
import o8088O00.u3007oO_2;
import o8088O00.u3007u3007_2;

import ou30070o80.O8u3007oO8u300788_2;

/**
 * API 请求
 */
public interface WeatherApi {
    /**
     * Form-encoded request; the qs, time, safe and unique fields are sent in the body.
     */
    @o0o8u3007_2("index/startup")
    @u3007oO_2
    O8u3007oO8u300788_2<ResultBean<Startup>> getStartup(@u3007O8_2("qs") String qs, @u3007O8_2("time") String time, @u3007O8_2("safe") String safe, @u3007O8_2("unique") String unique, @u3007u3007_2("prov") String prov);

    /**
     * 获取更新版本
     */
    @o0o8u3007_2("index/version_check")
    @u3007oO_2
    O8u3007oO8u300788_2<ResultBean<Version>> checkVersion(@u3007O8_2("qs") String qs, @u3007O8_2("time") String time, @u3007O8_2("safe") String safe, @u3007O8_2("unique") String unique, @u3007u3007_2("prov") String prov);
}
