package app.api;

import com.ixriza.weatherwy.application.ExceptionHandle;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;
import com.impl.imglib.ImgLib;

import java.util.concurrent.TimeUnit;

import converter.ConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

import util.AppSettings;
import app.util.CryptoUtils;

/**
 * Builds the Retrofit instances; both of them share the same header interceptor.
 */
public final class ApiClient {

    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .O8〇oO8〇88(ApiClient::interceptRequest)
                .〇oO(180L, TimeUnit.SECONDS)
                .Oo8(180L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Adds fixed client headers and the user's token to every request.
     */
    private static Response interceptRequest(Interceptor.Chain chain) {
        User user = AppSettings.getInstance().getUser();
        // With no user, or a user without a token, the Authorization header is sent as an empty
        // string rather than being left out.
        String token = user == null ? "" : user.getToken();
        if (token == null) token = "";
        return chain.proceed(chain.request().newBuilder()
                .O8〇oO8〇88("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .O8〇oO8〇88("Accept-Encoding", "gzip, deflate")
                .O8〇oO8〇88("Connection", "keep-alive").O8〇oO8〇88("Accept", "*/*")
                .O8〇oO8〇88("cotw-channel", "hw20260913aa4a3fa12ggf413")
                .O8〇oO8〇88("cotw-platform", "ANDROID")
                .O8〇oO8〇88("cotw-app-version", ApiClient2.appVersion)
                .O8〇oO8〇88("Authorization", token)
                .build());
    }

    /**
     * Adds app identity fields to a request body; the "check" value is a fresh random UUID on
     * every call.
     */
    public static void addAppInfo(JsonObject params) {
        params.addProperty("appVersion", ApiClient2.appVersion);
        params.addProperty("apkChannel", "hw20260913aa4a3fa12ggf413");
        params.addProperty("apkSign", ImgLib.O8〇oO8〇88(WeatherApplication.getInstance()));
        params.addProperty("apkMD5", ImgLib.〇Ooo(WeatherApplication.getInstance()));
        params.addProperty("apkSh1", ImgLib.〇O8(WeatherApplication.getInstance()));
        params.addProperty("apkS", ImgLib.〇o0〇o0(WeatherApplication.getInstance()));
        params.addProperty("apkT", ImgLib.〇oO(WeatherApplication.getInstance()));
        params.addProperty("check", CryptoUtils.randomUuid());
    }

    /**
     * Its responses pass through ConverterFactory.
     */
    static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .〇Ooo(ExceptionHandle.handleAI())
                .addConverterFactory(ConverterFactory.create())
                .Oo0(createHttpClient())
                .build();
    }

    /**
     * Its responses are decrypted and then parsed as JSON by GsonResponseConverterFactory.
     */
    static Retrofit createJsonRetrofit() {
        return new Retrofit.Builder()
                .〇Ooo(ExceptionHandle.handleAI())
                .addConverterFactory(GsonResponseConverterFactory.create())
                .Oo0(createHttpClient())
                .build();
    }
}
