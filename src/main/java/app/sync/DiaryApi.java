/*
 * Declares the Retrofit endpoints for diary entries, diary class changes and the dustbin,
 * object-storage authentication, wallpapers and app themes. Every call is a POST that carries a
 * prov query parameter. The upload, list and update diary calls send a JSON RequestBody that the
 * caller has already built. All the others are form-encoded and send the fields qs, time, safe and
 * unique. Each method returns a Call wrapping ResultBean, and the type parameter gives the shape
 * of the data the caller reads after the call completes.
 */
package app.sync;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncDiaryBean;
import com.ixriza.weatherwy.bean.Theme;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DiaryApi {

    /**
     * The Content-type header matches the JSON that the caller puts in requestBody, because
     * Retrofit sends a RequestBody exactly as given.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("diary/upload")
    Call<ResultBean<SyncDiaryBean>> uploadDiary(@Body RequestBody requestBody,
            @Query("prov") String prov);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("diary/list")
    Call<ResultBean<SyncDiaryBean>> listDiary(@Body RequestBody requestBody,
            @Query("prov") String prov);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("diary/update")
    Call<ResultBean<SyncDiaryBean>> updateDiary(@Body RequestBody requestBody,
            @Query("prov") String prov);

    @POST("diary/modify_class")
    @FormUrlEncoded
    Call<ResultBean<Diary>> modifyDiaryClass(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * The dustbin calls delete_dustbin, restore and clean_up share the signature of
     * modifyDiaryClass and differ only in their path.
     */
    @POST("diary/delete_dustbin")
    @FormUrlEncoded
    Call<ResultBean<Diary>> deleteDiaryFromDustbin(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    @POST("diary/restore")
    @FormUrlEncoded
    Call<ResultBean<Diary>> restoreDiary(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    @POST("diary/clean_up")
    @FormUrlEncoded
    Call<ResultBean<Diary>> cleanUpDiary(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Returns a single String payload in ResultBean rather than a bean.
     */
    @POST("oss/res/authentication")
    @FormUrlEncoded
    Call<ResultBean<String>> authenticateOss(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Adding and updating a wallpaper each return a single Background.
     */
    @POST("diary/wallpaper/add")
    @FormUrlEncoded
    Call<ResultBean<Background>> addWallpaper(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    @POST("diary/wallpaper/update")
    @FormUrlEncoded
    Call<ResultBean<Background>> updateWallpaper(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Returns a list of Background, the same shape that BackgroundSync casts its
     * listWallpapersSync result to.
     */
    @POST("diary/wallpaper/list")
    @FormUrlEncoded
    Call<ResultBean<List<Background>>> listWallpapers(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Same fields as listWallpapers, but on the custom path, and returns a list of Background.
     */
    @POST("diary/wallpaper/list/custom")
    @FormUrlEncoded
    Call<ResultBean<List<Background>>> listCustomWallpapers(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Deleting a custom wallpaper returns ResultBean<String>, not a Background.
     */
    @POST("diary/wallpaper/delete/custom")
    @FormUrlEncoded
    Call<ResultBean<String>> deleteCustomWallpaper(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Uses the same form fields as the other calls, but under the app/ path, and returns a list of
     * Theme.
     */
    @POST("app/theme/list")
    @FormUrlEncoded
    Call<ResultBean<List<Theme>>> listThemes(@Field("qs") String qs,
            @Field("time") String time, @Field("safe") String safe,
            @Field("unique") String unique, @Query("prov") String prov);
}
