package app.sync;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncLabelBean;

import o8088O00.u3007oO_2;

/**
 * Each endpoint takes the same five fields: qs, time, safe, unique and prov. Prov is carried in a
 * different annotation from the other four.
 */
public interface LabelApi {
    @o8088O00.o0o8u3007_2("label/sync")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<SyncLabelBean>> fetchLabels(@o8088O00.u3007O8_2("qs") String qs, @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe, @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("label/update")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<SyncLabelBean>> updateLabels(@o8088O00.u3007O8_2("qs") String qs, @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe, @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("label/add")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<SyncLabelBean>> addLabels(@o8088O00.u3007O8_2("qs") String qs, @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe, @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * Clean returns only a string result, while the other three calls return a label sync bean.
     */
    @o8088O00.o0o8u3007_2("label/clean")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> cleanLabels(@o8088O00.u3007O8_2("qs") String qs, @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe, @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);
}
