/*
 * Builds the Retrofit instances used by the API interfaces. They share one OkHttp setup whose
 * interceptor adds fixed client headers and the current user's token to each request. The two
 * factories differ only in how responses are converted: createRetrofit uses ConverterFactory, and
 * createJsonRetrofit decrypts each body with AesCipher and then parses it with Gson. addAppInfo
 * fills a request's JSON parameters with the app version, the channel, the ImgLib values and a
 * fresh UUID.
 */
package app.api;

import com.ixriza.weatherwy.application.ExceptionHandle;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;
import com.impl.imglib.ImgLib;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import converter.ConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

import app.util.AppSettings;
import app.util.CryptoUtils;

public final class ApiClient {

    /**
     * Each call builds a new client. Connect and read timeouts are 180 seconds each.
     */
    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(ApiClient::interceptRequest)
                .connectTimeout(180L, TimeUnit.SECONDS)
                .readTimeout(180L, TimeUnit.SECONDS)
                .build();
    }

    private static Response interceptRequest(Interceptor.Chain chain) throws IOException {
        // The user is read again on every request, so a login or logout applies to the next call
        // without rebuilding the client.
        User user = AppSettings.getInstance().getUser();
        // A missing user and a null token both become an empty string, so the Authorization header
        // is always sent and is empty when no token exists.
        String token = user == null ? "" : user.getToken();
        if (token == null) token = "";
        // addHeader appends rather than replaces, so these values are added alongside any header
        // of the same name that the request already carries.
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive").addHeader("Accept", "*/*")
                .addHeader("cotw-channel", "hw20260913aa4a3fa12ggf413")
                .addHeader("cotw-platform", "ANDROID")
                .addHeader("cotw-app-version", ApiClient2.APP_VERSION)
                .addHeader("Authorization", token)
                .build());
    }

    /**
     * Changes the given object in place. addProperty overwrites keys that are already present. The
     * apkChannel value is the same string sent as the cotw-channel header. "check" gets a new
     * random UUID on each call, so no two calls fill the object identically.
     */
    public static void addAppInfo(JsonObject params) {
        params.addProperty("appVersion", ApiClient2.APP_VERSION);
        params.addProperty("apkChannel", "hw20260913aa4a3fa12ggf413");
        params.addProperty("apkSign", ImgLib.getSignature(WeatherApplication.getInstance()));
        params.addProperty("apkMD5", ImgLib.getSignatureMd5(WeatherApplication.getInstance()));
        params.addProperty("apkSh1", ImgLib.getSignatureSha1(WeatherApplication.getInstance()));
        params.addProperty("apkS", ImgLib.getSignatureSha256(WeatherApplication.getInstance()));
        params.addProperty("apkT", ImgLib.getSignatureHashCode(WeatherApplication.getInstance()));
        params.addProperty("check", CryptoUtils.randomUuid());
    }

    /**
     * Callbacks run on the main thread, as Retrofit does on Android (on a plain JVM host it would run them on
     * OkHttp's thread).
     */
    private static void onMainThread(Runnable command) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(command);
    }

    /**
     * Retrofit's build throws if the base URL from ExceptionHandle.handleAI() is not a valid HTTP
     * URL whose path ends in "/". Callbacks are posted to the main looper through onMainThread.
     */
    static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(ExceptionHandle.handleAI())
                .addConverterFactory(ConverterFactory.create())
                .callbackExecutor(ApiClient::onMainThread)
                .client(createHttpClient())
                .build();
    }

    /**
     * Same as createRetrofit, except that every response body of this instance goes through
     * JsonResponseConverter, which decrypts it before Gson parses it.
     */
    static Retrofit createJsonRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(ExceptionHandle.handleAI())
                .addConverterFactory(GsonResponseConverterFactory.create())
                .callbackExecutor(ApiClient::onMainThread)
                .client(createHttpClient())
                .build();
    }
}
