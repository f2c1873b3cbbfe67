/*
 * Performs the Own login over HTTP and keeps the signed-in session in static fields shared by the
 * whole process. A single Retrofit instance sends every request through an interceptor that adds
 * fixed headers and the stored cookie. login posts a JSON body. On a response carrying user data,
 * it saves the Set-Cookie value and the user, then calls onSuccess. isLoggedIn reports whether
 * both are present, and each successful login overwrites them.
 */
package com.ixriza.weatherwy.view.imports.own;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.OwnApi;
import app.data.AppDatabase;
import converter.ConverterFactory;
import retrofit2.Call;
import network.ApiCallback;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

/** Own导入登录工具类 */
@SuppressLint("NonConstantResourceId")
public final class OwnLoginHelper {

  /**
   * Built during static initialization, so the system property is read only once; changing it
   * later has no effect. Retrofit rejects a base URL that does not end in a slash.
   */
  private static final Retrofit retrofit = createRetrofit();

  private static Retrofit createRetrofit() {
    // The Own service address is a setting of this machine (system property weatherwy.own.url), not a fixed host.
    return new Retrofit.Builder().baseUrl(System.getProperty("weatherwy.own.url", "http://127.0.0.1:18965/own/"))
        .addConverterFactory(ConverterFactory.create())
        .client(createClient())
        .build();
  }

  private static OkHttpClient createClient() {
    return new OkHttpClient.Builder().addInterceptor(
        chain -> addHeaders(chain)).build();
  }

  /**
   * Each request is rebuilt with fixed form and connection headers plus whatever cookie
   * was last stored; before any login the cookie is an empty string.
   */
  private static Response addHeaders(Interceptor.Chain chain) throws IOException {
    // The cookie field is read each time a request is sent, so requests made after a login carry
    // the new value.
    return chain.proceed(chain.request()
        .newBuilder()
        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
        .addHeader("Connection", "keep-alive")
        .addHeader("Accept", "*/*").addHeader("Cookie", cookie).build());
  }

  public static void login(String phone, String pwd, LoginCallback callback) {
    // These two AppDatabase calls for ImportImageCache run on the caller's thread, before the
    // request is queued, on every login attempt.
    AppDatabase.getInstance().createTable(ImportImageCache.class);
    AppDatabase.getInstance().addMissingColumnsOfClass(ImportImageCache.class);
    Gson gson = new Gson();
    Map<String, String> map = new HashMap<>();
    map.put("clientId", "YOUR_CLIENT_ID");
    map.put("password", pwd);
    map.put("target", phone);
    String loginParamsStr = gson.toJson(map);
    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), loginParamsStr);
    OwnLoginHelper.retrofit.create(OwnApi.class).login(requestBody)
        .enqueue(new ApiCallback<OwnResult<OwnUser>>() {
          @Override
          public void onResponse(Call<OwnResult<OwnUser>> call,
              retrofit2.Response<OwnResult<OwnUser>> response) {
            // A null body, null data and a transport failure all end in the same fixed message.
            // Success depends on data alone; stateCode is not read.
            OwnResult<OwnUser> result = response.body();
            if (result == null) {
              callback.onFailure("登录失败");
              return;
            }
            OwnUser user = result.getData();
            if (user == null) {
              callback.onFailure("登录失败");
              return;
            }
            // 保存cookie
            String setCookie = response.headers().get("Set-Cookie");
            cookie = setCookie == null ? "" : setCookie;
            // 保存用户信息
            currentUser = result.getData();
            callback.onSuccess();
          }

          @Override
          public void onFailure(Call<OwnResult<OwnUser>> call, Throwable t) {
            callback.onFailure("登录失败");
          }
        });
  }

  public static boolean isLoggedIn() {
    return currentUser != null && !TextUtils.isEmpty(cookie);
  }

  private static OwnUser currentUser;
  private static String cookie = "";

  /**
   * Results arrive on the callback thread chosen by the Call implementation; callers that touch
   * views rely on that being the main thread.
   */
  interface LoginCallback {
    void onSuccess();

    void onFailure(String message);
  }
}
