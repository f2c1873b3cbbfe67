/*
 * Runs startup network calls on the RxJava io scheduler and holds the in-memory user and domain
 * state. Each async method wraps a blocking ApiClient2 call in Observable.create. Every request
 * JSON carries a millisecond timestamp that is also passed to SignUtil, and the JSON is encrypted
 * with AesCipher before sending. Results go to AppSettings: the startup call stores domains and
 * the fetch time, and the switch call stores the FuncSwitch, first submitting app info when asked.
 * The static domain, currentUser and defaultUser fields are read and written only by the
 * synchronous getters and setters, never by the async calls.
 */
package app.util;

import com.ixriza.weatherwy.bean.Domain;
import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import app.api.ApiClient;
import app.api.ApiClient2;
import app.api.SignUtil;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * 启动管理器 - 负责应用启动流程中的业务逻辑
 *
 * <h3>功能说明</h3>
 * <ul>
 *   <li>获取服务器启动配置中的域名</li>
 *   <li>上报用户信息</li>
 *   <li>更新远程 Feature 开关</li>
 *   <li>提供域名与用户信息获取方法</li>
 * </ul>
 *
 * <h3>使用示例</h3>
 * <pre>{@code
 * // 应用启动时拉取配置
 * StartupManager.fetchStartupAsync();
 *
 * // 获取域名配置
 * Domain domain = StartupManager.getDomain();
 * }</pre>
 */
public final class StartupManager {

    /** 缓存的域名配置 */
    private static Domain domain;

    /**
     * 调用启动接口获取服务器配置，成功后保存域名与获取时间
     *
     * @param emitter 响应发射器
     * @throws IOException 网络请求异常
     */
    private static void fetchStartup(ObservableEmitter emitter) throws IOException {
        // 获取上次配置获取时间
        long configTime = AppSettings.getInstance().getConfigTime();
        TimeUtils.isDifferentDay(System.currentTimeMillis(), configTime);
        AppSettings.getInstance().getDomain();

        // 构建请求参数
        JsonObject paramJson = new JsonObject();
        // The same timestamp goes into the encrypted payload and into signWithTime, so both sides
        // of the request describe one moment.
        long currentTimeMs = System.currentTimeMillis();
        paramJson.addProperty("ts", currentTimeMs);
        paramJson.addProperty("versionNum", ApiClient2.versionNum);

        // 发起请求
        Response<ResultBean<Startup>> requestResponse = ApiClient2.getStartupConfigSync(
            AesCipher.encrypt(paramJson.toString()),
            SignUtil.signWithTime(ApiClient2.versionNum, currentTimeMs));

        // A null response ends the call quietly; the emitter is never used, so subscribers get
        // neither onNext nor onComplete.
        if (requestResponse == null) {
            return;
        }

        ResultBean<Startup> responseBody = requestResponse.body();
        // Domains and fetch time are saved only when the body exists and reports success; the data
        // is then assumed non-null.
        if (responseBody != null && responseBody.isSuccess()) {
            // 更新域名配置
            AppSettings.getInstance().setDomain(responseBody.getData().getDomains());
            // 更新配置获取时间
            AppSettings.getInstance().setConfigTime(System.currentTimeMillis());
        }
    }

    /**
     * 异步获取启动配置
     */
    public static void fetchStartupAsync() {
        // Observable.create routes an IOException thrown by fetchStartup to onError, which here
        // only prints it.
        Observable.<String>create(emitter -> fetchStartup(emitter))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<String>() {
                @Override
                public void onNext(String message) {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /** 缓存的用户信息 */
    private static User currentUser;

    /** 默认用户（未登录状态） */
    private static User defaultUser;

    /**
     * 上报用户信息
     *
     * @param user 用户对象
     * @param emitter 响应发射器
     * @throws IOException 网络请求异常
     */
    private static void reportUser(User user, ObservableEmitter emitter) throws IOException {
        AppSettings.getInstance().getDomain();

        JsonObject paramJson = new JsonObject();
        long currentTimeMs = System.currentTimeMillis();
        paramJson.addProperty("os", "ANDROID");
        paramJson.addProperty("uid", user.getUid());
        paramJson.addProperty("ts", currentTimeMs);
        paramJson.addProperty("versionNum", ApiClient2.versionNum);

        // The signature is built from the user's uid and the same timestamp as the payload, unlike
        // the other calls, which sign with versionNum.
        Response<ResultBean<Startup>> requestResponse = ApiClient2.getStartupSync(
            AesCipher.encrypt(paramJson.toString()),
            SignUtil.signTimes(user.getUid(), currentTimeMs));

        if (requestResponse == null) {
            return;
        }

        ResultBean<Startup> responseBody = requestResponse.body();
    }

    /**
     * 加载远程 Feature 开关配置
     *
     * @param emitter 响应发射器
     * @throws IOException 网络请求异常
     */
    private static void loadFuncSwitch(ObservableEmitter emitter) throws IOException {
        AppSettings.getInstance().getDomain();

        JsonObject paramJson = new JsonObject();
        long currentTimeMs = System.currentTimeMillis();
        paramJson.addProperty("os", "ANDROID");
        // bundleId is the app's own package name string, sent with the same ts and versionNum
        // fields as the startup call.
        paramJson.addProperty("bundleId", "com.ixriza.weatherwy");
        paramJson.addProperty("ts", currentTimeMs);
        paramJson.addProperty("versionNum", ApiClient2.versionNum);

        Response<ResultBean<FuncSwitch>> requestResponse = ApiClient2.getFuncSwitchSync(
            AesCipher.encrypt(paramJson.toString()),
            SignUtil.signWithTime(ApiClient2.versionNum, currentTimeMs));

        if (requestResponse == null) {
            return;
        }

        ResultBean<FuncSwitch> responseBody = requestResponse.body();
        // Unlike fetchStartup, this checks only for non-null data, not isSuccess.
        if (responseBody != null && responseBody.getData() != null) {
            // 检查 APK 签名上报开关
            if (responseBody.getData().getApkSign() == 1) {
                // The same JSON object, with whatever addAppInfo adds, is encrypted again and
                // submitted before the switch is saved, so an exception from the submit call ends
                // the method without saving the switch.
                ApiClient.addAppInfo(paramJson);
                ApiClient2.submitApkSignSync(AesCipher.encrypt(paramJson.toString()),
                    SignUtil.signPair("", ""));
            }
            // 保存开关配置
            AppSettings.getInstance().setFuncSwitch(responseBody.getData());
        }
    }

    /**
     * 异步加载 Feature 开关配置
     */
    public static void loadFuncSwitchAsync() {
        // Errors from loadFuncSwitch reach an empty onError and are dropped without logging; the
        // same holds for reportUserAsync.
        Observable.<String>create(emitter -> loadFuncSwitch(emitter))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<String>() {
                @Override public void onNext(String s) {}
                @Override public void onError(Throwable e) {}
                @Override public void onComplete() {}
                @Override public void onSubscribe(Disposable d) {}
            });
    }

    /**
     * 获取当前用户信息
     *
     * @return 当前用户信息，可能为 null
     */
    public static User getUser() {
        return currentUser;
    }

    /**
     * 获取域名配置（单例）
     *
     * @return 域名配置对象
     */
    public static Domain getDomain() {
        // Lazily creates a Domain with an empty image domain, so callers never get null;
        // fetchStartup saves domains to AppSettings, not here, and this field changes only through
        // setDomain.
        if (domain == null) {
            domain = new Domain();
            domain.setImgDomain("");
        }
        return domain;
    }

    /**
     * 空实现
     *
     * @param payload JSON 对象
     */
    public static void handlePayload(JsonObject payload) {
    }

    /**
     * 获取用户标识（用于缓存隔离）
     *
     * <p>无当前用户时使用固定标识 "01"，
     * 否则使用 uid 的 MD5 值。
     *
     * @return MD5 格式的用户标识
     */
    public static String getUserTag() {
        // With no current user the tag is md5("01"); the default user, uid 0, hashes "0" instead,
        // so the logged-out and default-user tags differ.
        if (currentUser == null) {
            return CryptoUtils.md5("01");
        } else {
            return CryptoUtils.md5("" + currentUser.getUid());
        }
    }

    /**
     * 清除当前用户信息（退出登录）
     */
    public static void clearUser() {
        // After this, getUser returns null and getUserTag falls back to the "01" tag.
        currentUser = null;
    }

    /**
     * 获取默认用户，并将其设为当前用户
     *
     * @return 默认用户
     */
    public static User getCurrentUserOrDefault() {
        // The default user is built once and reused, so later changes to the returned object
        // persist across calls.
        if (defaultUser == null) {
            defaultUser = new User();
            defaultUser.setUid(0L);
            defaultUser.setNickname("未登录");
            defaultUser.setSignature("点击头像进行登录备份");
        }

        // This replaces any current user, including a real one set through setUser, with the
        // default user.
        currentUser = defaultUser;
        return currentUser;
    }

    /**
     * 异步上报用户信息
     *
     * @param user 用户对象
     */
    public static void reportUserAsync(User user) {
        Observable.<String>create(emitter -> reportUser(user, emitter))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<String>() {
                @Override public void onNext(String s) {}
                @Override public void onError(Throwable e) {}
                @Override public void onComplete() {}
                @Override public void onSubscribe(Disposable d) {}
            });
    }

    /**
     * 设置当前用户信息
     *
     * @param newUser 新的用户对象
     */
    public static void setUser(User newUser) {
        // Accepts null, which has the same effect as clearUser.
        currentUser = newUser;
    }

    /**
     * 设置域名配置
     *
     * @param newDomain 新的域名配置
     */
    public static void setDomain(Domain newDomain) {
        // A null here makes the next getDomain call build a fresh default Domain.
        domain = newDomain;
    }
}
