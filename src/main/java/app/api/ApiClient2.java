/*
 * Wraps the app's signed server calls behind static methods, each pairing one service-interface
 * method with the caller's JSON string and token. Every call builds a service proxy from the
 * shared jsonRetrofit instance and passes these values: qs is the payload, time is a millisecond
 * clock string, safe is an md5 of a clock string, and unique is that md5 joined by "-" to
 * StartupManager's user tag, followed by the token. The Sync methods run the call on the calling
 * thread with execute, return the Response and throw IOException. The Async methods hand it to
 * enqueue with the caller's Callback. Three diary methods send the same four values as a
 * Gson-built JSON body instead, and the seven AccountBindApi calls plus two ApiService logins
 * share a private enqueue helper that builds the identical arguments. All fields are static final
 * and set when the class loads.
 */
package app.api;

import app.callback2.WeatherApi;

import app.account.UserBindApi;
import app.account.api.AccountBindApi;
import app.api.login.ApiService;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.Feedback;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.SyncCategoryBean;
import com.ixriza.weatherwy.bean.SyncDiaryBean;
import com.ixriza.weatherwy.bean.SyncLabelBean;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.VIPBean;
import com.ixriza.weatherwy.bean.Version;
import com.ixriza.weatherwy.view.vip.Order;
import com.ixriza.weatherwy.view.vip.invitation.InvitationInfo;
import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import binding.SystemNoticeApi;

import api.PublishApi;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

import app.util.CryptoUtils;
import app.util.StartupManager;

import comment.AppInitializer;

import app.api.contract.AuthApi;

import app.view.message.MessageApi;

import app.sync.DiaryClassApi;
import app.sync.DiaryApi;
import app.sync.LabelApi;

import app.invitation.InvitationService;

import user.UserApi;
import security.SecurityApi;
import misc.MiscApi;
import vip.VipApi;
import email.EmailApi;
import tweet.TweetApi;
import font.FontApi;
import feedback.FeedbackApi;
import settings.SettingsApi;
import config.ConfigApi;

/**
 * Only static members are shown, so the class is used through its name. Loading it runs
 * ApiClient.createRetrofit and createJsonRetrofit in the field initializers, so a failure there
 * appears as an initialization error on the first call to any member.
 */
public final class ApiClient2 {

    /**
     * replace removes every literal occurrence of the two-character sequence "v " (v then a
     * space). "2.1.0" contains none, so the value is "2.1.0". Because it comes from a method call
     * it is not a compile-time constant, so other classes read it at run time instead of inlining
     * it.
     */
    public static final String APP_VERSION = "2.1.0".replace("v ", "");
    /**
     * The version sent as "versionNum" in the payloads and signed by SignUtil.signWithTime.
     */
    public static final String versionNum = APP_VERSION;
    /**
     * Built once by ApiClient.createRetrofit when the class loads; its settings live in ApiClient.
     */
    private static final Retrofit retrofit = ApiClient.createRetrofit();
    /**
     * Shared by every request in this class. Retrofit.create is called on it per request, so each
     * call gets a fresh service proxy while the converters and client configured in this one
     * instance are reused.
     */
    private static final Retrofit jsonRetrofit = ApiClient.createJsonRetrofit();

    /**
     * Blocking twin of updateUserAsync, with the same UserBindApi.updateUser endpoint and
     * arguments. execute runs on the calling thread, so this must run off any thread where network
     * I/O is forbidden. A network failure throws IOException, while an HTTP error status still
     * returns a Response.
     */
    public static Response<ResultBean<String>> updateUserSync(String json, String token) throws IOException {
        // Arguments are evaluated left to right, and timestamp() runs three separate times: once
        // for time, once inside the safe hash and once inside the unique hash. If the millisecond
        // ticks between reads, time and the hashed clock value differ. unique is the md5 result,
        // then "-", then the user tag; a tag T gives <md5>-T.
        return jsonRetrofit.create(UserBindApi.class)
                .updateUser(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * enqueue returns at once. Retrofit runs the request in the background and then calls
     * onResponse for any HTTP reply, including error statuses, or onFailure for network or
     * conversion errors.
     */
    public static void verifySecurityAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(SecurityApi.class)
                .verify(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Category sync has list (uploads new categories), fetch, update and clean calls against
     * DiaryClassApi. They differ only in the service method used.
     */
    public static Response<ResultBean<SyncCategoryBean>> listCategoriesSync(String json, String token) throws IOException {
        // Calls DiaryClassApi.uploadClasses. Like fetchCategoriesSync and updateCategoriesSync, it
        // yields a SyncCategoryBean, while cleanCategoriesSync yields only a String result.
        return jsonRetrofit.create(DiaryClassApi.class)
                .uploadClasses(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Same argument list as bindQqAsync, unbindWechatAsync and bindWechatAsync, all on UserBindApi
     * and all reporting a String result.
     */
    public static void unbindQqAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(UserBindApi.class)
                .unbindQq(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * One of five UserApi calls whose callback receives a User: getInfo, updateInfo, saveUser,
     * setUserInfo and load. They differ only in the service method invoked.
     */
    public static void getUserInfoAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(UserApi.class)
                .getInfo(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Goes through AppInitializer, the same service as initAppAsync. This delivers one Comment
     * asynchronously, whereas listCommentsSync blocks and returns a list.
     */
    public static void getCommentAsync(String json, String token, Callback<ResultBean<Comment>> callback) {
        jsonRetrofit.create(AppInitializer.class)
                .getComment(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * MiscApi.operate; miscActionAsync near the end of the class calls MiscApi.action with the
     * same argument shape.
     */
    public static void miscOperationAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(MiscApi.class)
                .operate(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Delivers a VIPBean. getOrderAsync uses the same VipApi and argument shape but returns an
     * Order.
     */
    public static void getVipInfoAsync(String json, String token, Callback<ResultBean<VIPBean>> callback) {
        jsonRetrofit.create(VipApi.class)
                .getInfo(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * DiaryApi also serves wallpapers. Add and update return a single Background, the two list
     * methods return lists, and deleteCustomWallpaperSync returns a String result.
     */
    public static Response<ResultBean<Background>> addWallpaperSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .addWallpaper(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * LabelApi group: add, update and fetch return a SyncLabelBean, while cleanLabelsSync returns
     * a String result. All four block the calling thread.
     */
    public static Response<ResultBean<SyncLabelBean>> updateLabelsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(LabelApi.class)
                .updateLabels(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Asynchronous reset through SystemNoticeApi. systemNoticeListSync reads through the same
     * service but blocks and returns a list of Message.
     */
    public static void resetSystemNoticeAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(SystemNoticeApi.class)
                .reset(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * MessageApi group: this and deleteMessageAsync run asynchronously with String results, and
     * listMessagesSync blocks and returns a Message list.
     */
    public static void readAllMessagesAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(MessageApi.class)
                .readAllMessages(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Returns a Diary, as do deleteDiaryFromDustbinSync, restoreDiarySync and
     * modifyDiaryClassSync. These pass the fields one by one, unlike the body-based upload, update
     * and list diary calls.
     */
    public static Response<ResultBean<Diary>> cleanUpDiarySync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .cleanUpDiary(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Network failures arrive through the callback's onFailure rather than as an exception thrown
     * from this method.
     */
    public static void initAppAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(AppInitializer.class)
                .init(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * EmailApi has seven calls here: check, verify, sendCode, reset, resend, send and submit. Only
     * sendCode delivers an EmailCode; the rest deliver a String result.
     */
    public static void emailCheckAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .check(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * TweetApi group: only listing blocks. updateTweetAsync delivers a Tweet, and tweetActionAsync
     * and deleteTweetAsync deliver String results.
     */
    public static Response<ResultBean<List<Tweet>>> listTweetsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(TweetApi.class)
                .list(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * ConfigApi.getStartup. getStartupSync asks WeatherApi.getStartup for the same Startup type,
     * so the two reach different service interfaces.
     */
    public static Response<ResultBean<Startup>> getStartupConfigSync(String json, String token) throws IOException {
        return jsonRetrofit.create(ConfigApi.class)
                .getStartup(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * AuthApi group: resetPassword, sendResetSms and resetPasswordByEmail return String results,
     * while sendEmailCaptcha returns an EmailCode.
     */
    public static void resetPasswordAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(AuthApi.class)
                .resetPassword(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void sendResetSmsAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(AuthApi.class)
                .sendResetSms(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Blocks like the other DiaryApi calls and returns only the String result the server sends.
     */
    public static Response<ResultBean<String>> authenticateOssSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .authenticateOss(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * SettingsApi.operate; updateSettingsAsync uses SettingsApi.update with the same arguments.
     */
    public static void settingsOperationAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(SettingsApi.class)
                .operate(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * ConfigApi serves five calls here: getStartup, getFuncSwitch, fetchUser, fetch and login.
     * This one and fetchConfigSync block, and the other three are asynchronous.
     */
    public static Response<ResultBean<FuncSwitch>> getFuncSwitchSync(String json, String token) throws IOException {
        return jsonRetrofit.create(ConfigApi.class)
                .getFuncSwitch(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * The only method in the class whose result type is Integer.
     */
    public static void fetchUserCountAsync(String json, String token, Callback<ResultBean<Integer>> callback) {
        jsonRetrofit.create(UserApi.class)
                .countUsers(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void updateSettingsAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(SettingsApi.class)
                .update(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Custom wallpapers use a DiaryApi method separate from listWallpapersSync, and both return a
     * list of Background.
     */
    public static Response<ResultBean<List<Background>>> listCustomWallpapersSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .listCustomWallpapers(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Companion of restoreDiarySync: both return a Diary through DiaryApi.
     */
    public static Response<ResultBean<Diary>> deleteDiaryFromDustbinSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .deleteDiaryFromDustbin(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Unlike the field-by-field calls, the four signed values are packed into one JSON object in
     * the request body, and only the token goes as a separate argument.
     */
    public static Response<ResultBean<SyncDiaryBean>> uploadDiarySync(String json, String token) throws IOException {
        // HashMap has no defined key order, so the order of keys in the generated JSON is
        // unspecified.
        Map<String, String> map = new HashMap<>();
        // json is stored as a string, so Gson writes it as an escaped string value rather than a
        // nested object. For example, {"a":1} becomes "qs":"{\"a\":1}".
        map.put("qs", json);
        // time, safe and unique each call timestamp() again, in this order, so they come from
        // three separate clock reads.
        map.put("time", timestamp());
        map.put("safe", CryptoUtils.md5(timestamp()));
        map.put("unique", CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag());
        // A new Gson is made per call. With a MediaType that names no charset, OkHttp encodes the
        // string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        // execute blocks until the reply arrives or an IOException is thrown.
        return jsonRetrofit.create(DiaryApi.class).uploadDiary(body, token).execute();
    }

    /**
     * Blocking list of notices as Message items.
     */
    public static Response<ResultBean<List<Message>>> systemNoticeListSync(String json, String token) throws IOException {
        return jsonRetrofit.create(SystemNoticeApi.class)
                .listNotices(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static Response<ResultBean<Background>> updateWallpaperSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .updateWallpaper(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static Response<ResultBean<SyncLabelBean>> addLabelsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(LabelApi.class)
                .addLabels(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static void updateUserInfoAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(UserApi.class)
                .updateInfo(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Reads categories through DiaryClassApi.listClasses.
     */
    public static Response<ResultBean<SyncCategoryBean>> fetchCategoriesSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryClassApi.class)
                .listClasses(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Delivers a User through ConfigApi rather than UserApi.
     */
    public static void fetchConfigUserAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(ConfigApi.class)
                .fetchUser(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Asynchronous twin of updateUserSync.
     */
    public static void updateUserAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(UserBindApi.class)
                .updateUser(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Non-custom wallpaper list; it has the same return type as listCustomWallpapersSync.
     */
    public static Response<ResultBean<List<Background>>> listWallpapersSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .listWallpapers(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Returns the raw String result of ConfigApi.fetch.
     */
    public static Response<ResultBean<String>> fetchConfigSync(String json, String token) throws IOException {
        return jsonRetrofit.create(ConfigApi.class)
                .fetch(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Blocking label cleanup with a String result.
     */
    public static Response<ResultBean<String>> cleanLabelsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(LabelApi.class)
                .cleanLabels(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static void saveUserAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(UserApi.class)
                .saveUser(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Blocking list form of the AppInitializer comment calls.
     */
    public static Response<ResultBean<List<Comment>>> listCommentsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(AppInitializer.class)
                .getComments(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Themes come from DiaryApi as a list of Theme.
     */
    public static Response<ResultBean<List<Theme>>> listThemesSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .listThemes(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static Response<ResultBean<Diary>> restoreDiarySync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .restoreDiary(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * The only method here that uses PublishApi.
     */
    public static Response<ResultBean<String>> publishPostSync(String json, String token) throws IOException {
        return jsonRetrofit.create(PublishApi.class)
                .publishPost(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Builds a new Configuration and UploadManager on every call; nothing is cached in this class.
     */
    public static UploadManager createUploadManager() {
        // Qiniu uploads files larger than putThreshold in chunks, and smaller files in a single
        // request. Here the threshold is 1024 * 1024 = 1,048,576 bytes and each chunk is 512 *
        // 1024 = 524,288 bytes. A 3 MB file (3,145,728 bytes) is therefore sent as 6 chunks, and a
        // 900 KB file in one request. Keep chunkSize at or below putThreshold so that a file only
        // just over the threshold still splits into at least two pieces.
        // The upload host is a setting of this machine (system property weatherwy.upload.url, e.g.
        // http://127.0.0.1:18964/qiniu); without it, Qiniu's fixed zone 2.
        String uploadUrl = System.getProperty("weatherwy.upload.url");
        Configuration configuration = new Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(30)
                .responseTimeout(60)
                .zone(uploadUrl == null ? FixedZone.zone2 : new FixedZone(new String[]{uploadUrl.replaceFirst("^https?://", "")}))
                .useHttps(uploadUrl != null && uploadUrl.startsWith("https://"))
                .build();
        // No upload credentials are set here; the manager holds only the configuration above.
        return new UploadManager(configuration);
    }

    /**
     * WeatherApi also serves checkVersionAsync; compare getStartupConfigSync, which uses
     * ConfigApi.
     */
    public static Response<ResultBean<Startup>> getStartupSync(String json, String token) throws IOException {
        return jsonRetrofit.create(WeatherApi.class)
                .getStartup(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * DiaryClassApi.cleanUpClasses returns only a String result.
     */
    public static Response<ResultBean<String>> cleanCategoriesSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryClassApi.class)
                .cleanUpClasses(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Blocking fetch through LabelApi.fetchLabels, returning a SyncLabelBean.
     */
    public static Response<ResultBean<SyncLabelBean>> fetchLabelsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(LabelApi.class)
                .fetchLabels(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static void unbindWechatAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(UserBindApi.class)
                .unbindWechat(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Builds its body exactly like uploadDiarySync and differs only in the DiaryApi method. A
     * change to the body format has to be repeated in upload, update and list.
     */
    public static Response<ResultBean<SyncDiaryBean>> updateDiarySync(String json, String token) throws IOException {
        Map<String, String> map = new HashMap<>();
        map.put("qs", json);
        map.put("time", timestamp());
        map.put("safe", CryptoUtils.md5(timestamp()));
        map.put("unique", CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        // Sends the prebuilt body plus token to DiaryApi.updateDiary and blocks for the reply.
        return jsonRetrofit.create(DiaryApi.class).updateDiary(body, token).execute();
    }

    public static void emailVerifyAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .verify(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * InvitationService group: this delivers InvitationInfo, and submitInvitationCodeAsync a
     * String result.
     */
    public static void getInvitationInfoAsync(String json, String token, Callback<ResultBean<InvitationInfo>> callback) {
        jsonRetrofit.create(InvitationService.class)
                .getInvitationInfo(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static Response<ResultBean<List<Message>>> listMessagesSync(String json, String token) throws IOException {
        return jsonRetrofit.create(MessageApi.class)
                .listMessages(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * DiaryClassApi.updateClasses, returning a SyncCategoryBean.
     */
    public static Response<ResultBean<SyncCategoryBean>> updateCategoriesSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryClassApi.class)
                .updateClasses(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static void setUserInfoAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(UserApi.class)
                .setUserInfo(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * The only tweet call that delivers a Tweet object.
     */
    public static void updateTweetAsync(String json, String token, Callback<ResultBean<Tweet>> callback) {
        jsonRetrofit.create(TweetApi.class)
                .update(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Delivers an Order through VipApi.
     */
    public static void getOrderAsync(String json, String token, Callback<ResultBean<Order>> callback) {
        jsonRetrofit.create(VipApi.class)
                .getOrder(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Even this read sends its query inside the JSON body, built the same way as in
     * uploadDiarySync.
     */
    public static Response<ResultBean<SyncDiaryBean>> listDiarySync(String json, String token) throws IOException {
        Map<String, String> map = new HashMap<>();
        map.put("qs", json);
        map.put("time", timestamp());
        map.put("safe", CryptoUtils.md5(timestamp()));
        map.put("unique", CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        // Uses DiaryApi.listDiary with the body and token, blocking until the reply.
        return jsonRetrofit.create(DiaryApi.class).listDiary(body, token).execute();
    }

    public static void bindQqAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(UserBindApi.class)
                .bindQq(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Same argument shape as getInvitationInfoAsync, with a String result.
     */
    public static void submitInvitationCodeAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(InvitationService.class)
                .submitInvitationCode(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Blocking delete with a String result, unlike add and update, which return a Background.
     */
    public static Response<ResultBean<String>> deleteCustomWallpaperSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .deleteCustomWallpaper(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * A UserApi phone update with a String result; the phone binding calls below go through
     * AccountBindApi instead.
     */
    public static void updatePhoneAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(UserApi.class)
                .updatePhone(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Delivers a Feedback object from FeedbackApi.submit.
     */
    public static void submitFeedbackAsync(String json, String token, Callback<ResultBean<Feedback>> callback) {
        jsonRetrofit.create(FeedbackApi.class)
                .submit(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * One of three calls delivering an EmailCode; the others are sendEmailCaptchaAsync on AuthApi
     * and requestEmailBindCaptchaAsync on AccountBindApi.
     */
    public static void emailSendCodeAsync(String json, String token, Callback<ResultBean<EmailCode>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .sendCode(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void resetPasswordByEmailAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(AuthApi.class)
                .resetPasswordByEmail(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void loadUserAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(UserApi.class)
                .load(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * A User login through ConfigApi; loginByPhoneAsync and loginByEmailAsync use ApiService
     * instead.
     */
    public static void loginUserAsync(String json, String token, Callback<ResultBean<User>> callback) {
        jsonRetrofit.create(ConfigApi.class)
                .login(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void sendEmailCaptchaAsync(String json, String token, Callback<ResultBean<EmailCode>> callback) {
        jsonRetrofit.create(AuthApi.class)
                .sendEmailCaptcha(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void emailResetAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .reset(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * The only FontApi call; it blocks and returns a list of Font.
     */
    public static Response<ResultBean<List<Font>>> getFontsSync(String json, String token) throws IOException {
        return jsonRetrofit.create(FontApi.class)
                .list(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static void emailResendAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .resend(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void deleteMessageAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(MessageApi.class)
                .deleteMessage(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * DiaryApi.modifyDiaryClass returns a Diary, like the other diary maintenance calls.
     */
    public static Response<ResultBean<Diary>> modifyDiaryClassSync(String json, String token) throws IOException {
        return jsonRetrofit.create(DiaryApi.class)
                .modifyDiaryClass(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    public static void bindWechatAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(UserBindApi.class)
                .bindWechat(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void tweetActionAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(TweetApi.class)
                .action(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Delivers a Version through WeatherApi.
     */
    public static void checkVersionAsync(String json, String token, Callback<ResultBean<Version>> callback) {
        jsonRetrofit.create(WeatherApi.class)
                .checkVersion(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void deleteTweetAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(TweetApi.class)
                .delete(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void emailSendAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .send(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    public static void emailSubmitAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(EmailApi.class)
                .submit(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * MiscApi.action, the counterpart of miscOperationAsync.
     */
    public static void miscActionAsync(String json, String token, Callback<ResultBean<String>> callback) {
        jsonRetrofit.create(MiscApi.class)
                .action(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .enqueue(callback);
    }

    /**
     * Enqueues one call of the service api with the signed arguments (qs, time, safe, unique, token)
     * that the methods above pass inline, evaluated in the same order.
     */
    private static <S, R> void enqueue(Class<S> api, SignedCall<S, R> method, String json, String token, Callback<R> callback) {
        // The service proxy is created first, then the arguments are evaluated left to right as in
        // the inline methods, so the three timestamp() reads keep the same order. The returned
        // Call is enqueued at once, so method must yield a fresh Call on each invocation.
        method.call(jsonRetrofit.create(api), json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token).enqueue(callback);
    }

    /**
     * An unbound method reference such as AccountBindApi::bindEmail fits this shape, with the
     * service proxy as its receiver. R is inferred from the callback, so the referenced method
     * must return a Call of exactly the callback's type.
     */
    private interface SignedCall<S, R> { retrofit2.Call<R> call(S service, String qs, String time, String safe, String unique, String token); }

    /**
     * Account binding calls go through AccountBindApi (user/email|phone/bind..., user/phone|email/unbind).
     */
    public static void requestEmailBindCaptchaAsync(String json, String token, Callback<ResultBean<EmailCode>> callback) {
        // R becomes ResultBean<EmailCode> here; a service method with a different result type
        // would fail to compile.
        enqueue(AccountBindApi.class, AccountBindApi::requestEmailBindCaptcha, json, token, callback);
    }

    public static void sendPhoneBindSmsAsync(String json, String token, Callback<ResultBean<String>> callback) {
        // Sends the phone-binding SMS; bindPhoneWithSmsAsync is the matching bind call and takes
        // its own payload.
        enqueue(AccountBindApi.class, AccountBindApi::sendPhoneBindSms, json, token, callback);
    }

    public static void bindEmailAsync(String json, String token, Callback<ResultBean<String>> callback) {
        enqueue(AccountBindApi.class, AccountBindApi::bindEmail, json, token, callback);
    }

    public static void bindPhoneWithSmsAsync(String json, String token, Callback<ResultBean<String>> callback) {
        // Separate from bindPhoneAsync; each targets its own AccountBindApi method with the same
        // argument shape.
        enqueue(AccountBindApi.class, AccountBindApi::bindPhoneWithSms, json, token, callback);
    }

    public static void bindPhoneAsync(String json, String token, Callback<ResultBean<String>> callback) {
        enqueue(AccountBindApi.class, AccountBindApi::bindPhone, json, token, callback);
    }

    public static void unbindPhoneAsync(String json, String token, Callback<ResultBean<String>> callback) {
        // Unbind calls report only a String result, like the bind calls.
        enqueue(AccountBindApi.class, AccountBindApi::unbindPhone, json, token, callback);
    }

    public static void unbindEmailAsync(String json, String token, Callback<ResultBean<String>> callback) {
        enqueue(AccountBindApi.class, AccountBindApi::unbindEmail, json, token, callback);
    }

    /**
     * Password logins and the apk-sign report go through app.api.login.ApiService.
     */
    public static void loginByPhoneAsync(String json, String token, Callback<ResultBean<User>> callback) {
        // The callback receives a User; the helper builds the same signed arguments as
        // loginUserAsync does inline.
        enqueue(ApiService.class, ApiService::loginByPhone, json, token, callback);
    }

    public static void loginByEmailAsync(String json, String token, Callback<ResultBean<User>> callback) {
        enqueue(ApiService.class, ApiService::loginByEmail, json, token, callback);
    }

    /**
     * Uses ApiService like the logins but blocks, so it is written inline; the helper only
     * enqueues.
     */
    public static Response<ResultBean<String>> submitApkSignSync(String json, String token) throws IOException {
        return jsonRetrofit.create(ApiService.class)
                .submitApkSign(json, timestamp(), CryptoUtils.md5(timestamp()), CryptoUtils.md5(timestamp()) + "-" + StartupManager.getUserTag(), token)
                .execute();
    }

    /**
     * Milliseconds since the Unix epoch as a plain decimal string with no padding or separators.
     * It is public, and each signed call reads it several times, so two reads in one call can
     * differ.
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

}
