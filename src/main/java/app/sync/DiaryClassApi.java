package app.sync;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncCategoryBean;

import o8088O00.o0o8u3007_2;
import o8088O00.u3007O8_2;
import o8088O00.u3007oO_2;
import o8088O00.u3007u3007_2;

import ou30070o80.O8u3007oO8u300788_2;

/**
 * Every endpoint takes the same five values; prov goes through a different annotation than the
 * other four.
 */
public interface DiaryClassApi {

    @o0o8u3007_2("diary/class/upload")
    @u3007oO_2
    O8u3007oO8u300788_2<ResultBean<SyncCategoryBean>> uploadClasses(
            @u3007O8_2("qs") String qs,
            @u3007O8_2("time") String time,
            @u3007O8_2("safe") String safe,
            @u3007O8_2("unique") String unique,
            @u3007u3007_2("prov") String prov

    );

    @o0o8u3007_2("diary/class/update")
    @u3007oO_2
    O8u3007oO8u300788_2<ResultBean<SyncCategoryBean>> updateClasses(
            @u3007O8_2("qs") String qs,
            @u3007O8_2("time") String time,
            @u3007O8_2("safe") String safe,
            @u3007O8_2("unique") String unique,
            @u3007u3007_2("prov") String prov

    );

    @o0o8u3007_2("diary/class/list")
    @u3007oO_2
    O8u3007oO8u300788_2<ResultBean<SyncCategoryBean>> listClasses(
            @u3007O8_2("qs") String qs,
            @u3007O8_2("time") String time,
            @u3007O8_2("safe") String safe,
            @u3007O8_2("unique") String unique,
            @u3007u3007_2("prov") String prov

    );

    /**
     * Unlike the other three endpoints, the result carries a String instead of a SyncCategoryBean.
     */
    @o0o8u3007_2("diary/class/clean_up")
    @u3007oO_2
    O8u3007oO8u300788_2<ResultBean<String>> cleanUpClasses(
            @u3007O8_2("qs") String qs,
            @u3007O8_2("time") String time,
            @u3007O8_2("safe") String safe,
            @u3007O8_2("unique") String unique,
            @u3007u3007_2("prov") String prov

    );

}
