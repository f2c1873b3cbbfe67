package com.ixriza.weatherwy.export;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;

import org.robolectric.Robolectric;

import java.net.URI;

import java.util.function.BooleanSupplier;

import app.util.AppSettings;
import stubserver.ApiServer;

/** Test support for this area: runs the main looper while the app's IO threads work, and signs a user in. */
final class Pump {

    private Pump() {
    }

    /** Idles the main looper until the condition holds (or 10 s pass); returns the condition's last value. */
    static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * Runs what the test left on the main looper (ButterKnife re-enables clicks there; the app's sync reports its end
     * there), so the next test, which shares the app's classes, starts clean. Called after each test.
     */
    static void drain() {
        settle(500);
    }

    /** Lets background work settle for the given time while the main looper runs. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Starts the stand-in API server; the app's Retrofit keeps the first base URL, so later servers reuse its port. */
    static ApiServer startServer() throws Exception {
        String url = System.getProperty("weatherwy.api.url");
        ApiServer server = new ApiServer(url == null ? 0 : URI.create(url).getPort()).start();
        System.setProperty("weatherwy.api.url", server.baseUrl());
        return server;
    }

    /** Registers a user on the stand-in server (VIP only if asked) and logs in on the login screen as a user does. */
    static User signIn(ApiServer server, String phone, boolean vip) {
        long uid = server.registerUser(phone, null, "secret12");
        server.setVip(uid, vip);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("secret12");
        login.findViewById(R.id.image_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_login).performClick();
        until(() -> AppSettings.getInstance().getUser().getUid() == uid && AppSettings.getInstance().getUser().getToken() != null);
        return AppSettings.getInstance().getUser();
    }
}
