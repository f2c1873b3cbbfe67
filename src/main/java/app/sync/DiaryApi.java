package app.sync;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncDiaryBean;
import com.ixriza.weatherwy.bean.Theme;

import java.util.List;

import o8088O00.u3007oO_2;

import okhttp3.Ou3007_2;

/**
 * Diary sync, wallpaper, theme and storage endpoints. Every method carries a "prov" value beside
 * its payload, and each returns a wrapped result whose data type differs per call.
 */
public interface DiaryApi {

    /**
     * The first three endpoints send one prepared request body with an explicit JSON, UTF-8
     * content type, so the caller must serialize the body in that form.
     */
    @o8088O00.OOu30078_2("Content-type:application/json;charset=UTF-8")
    @o8088O00.o0o8u3007_2("diary/upload")
    ou30070o80.O8u3007oO8u300788_2<ResultBean<SyncDiaryBean>> uploadDiary(@o8088O00.O8u3007oO8u300788_2 Ou3007_2 requestBody,
            @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * This uses the same body-plus-"prov" shape as upload; only the path and the meaning of the
     * response differ.
     */
    @o8088O00.OOu30078_2("Content-type:application/json;charset=UTF-8")
    @o8088O00.o0o8u3007_2("diary/list")
    ou30070o80.O8u3007oO8u300788_2<ResultBean<SyncDiaryBean>> listDiary(@o8088O00.O8u3007oO8u300788_2 Ou3007_2 requestBody,
            @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * This has the same signature as upload and list, so changing one of the three usually means
     * changing all three.
     */
    @o8088O00.OOu30078_2("Content-type:application/json;charset=UTF-8")
    @o8088O00.o0o8u3007_2("diary/update")
    ou30070o80.O8u3007oO8u300788_2<ResultBean<SyncDiaryBean>> updateDiary(@o8088O00.O8u3007oO8u300788_2 Ou3007_2 requestBody,
            @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * From here on, each call takes the same four named values "qs", "time", "safe" and "unique"
     * plus "prov", instead of a prepared body. The caller must supply all four consistently for
     * every endpoint.
     */
    @o8088O00.o0o8u3007_2("diary/modify_class")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<Diary>> modifyDiaryClass(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("diary/delete_dustbin")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<Diary>> deleteDiaryFromDustbin(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("diary/restore")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<Diary>> restoreDiary(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("diary/clean_up")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<Diary>> cleanUpDiary(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * This is the only diary-area call whose result data is a plain string rather than a bean.
     */
    @o8088O00.o0o8u3007_2("oss/res/authentication")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> authenticateOss(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * The add and update calls both return a single Background, while the list calls further down
     * return a list of them.
     */
    @o8088O00.o0o8u3007_2("diary/wallpaper/add")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<Background>> addWallpaper(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("diary/wallpaper/update")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<Background>> updateWallpaper(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    @o8088O00.o0o8u3007_2("diary/wallpaper/list")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<List<Background>>> listWallpapers(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * This differs from the list above only in its path, and its results are kept apart from the
     * standard wallpapers.
     */
    @o8088O00.o0o8u3007_2("diary/wallpaper/list/custom")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<List<Background>>> listCustomWallpapers(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * The delete result carries a string, not the removed Background.
     */
    @o8088O00.o0o8u3007_2("diary/wallpaper/delete/custom")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> deleteCustomWallpaper(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);

    /**
     * Themes live under an "app" path rather than "diary", but they use the same five-value form.
     */
    @o8088O00.o0o8u3007_2("app/theme/list")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<List<Theme>>> listThemes(@o8088O00.u3007O8_2("qs") String qs,
            @o8088O00.u3007O8_2("time") String time, @o8088O00.u3007O8_2("safe") String safe,
            @o8088O00.u3007O8_2("unique") String unique, @o8088O00.u3007u3007_2("prov") String prov);
}
