package com.ixriza.weatherwy.look;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import app.util.AppSettings;
import stubserver.ApiServer;

/** Test support for the look/settings area: the stand-in server, the main looper while the app's threads work, signing in. */
final class Look {

    private Look() {
    }

    /** Starts the stand-in server where the app points (the app's clients keep their first base URL for the JVM's life). */
    static ApiServer start() throws IOException {
        String url = System.getProperty("weatherwy.api.url");
        ApiServer server = new ApiServer(url == null ? 0 : URI.create(url).getPort()).start();
        System.setProperty("weatherwy.api.url", server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds (or 10 s pass). */
    static boolean until(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Registers a phone (or, with an @, e-mail) account on the server and logs in with it through the login screen; returns its uid. */
    static long signIn(ApiServer server, String phone, String password) {
        return signIn(server, phone, password, false);
    }

    /** The same, the server holding the account as VIP first when asked. */
    static long signIn(ApiServer server, String phone, String password, boolean vip) {
        long uid = phone.contains("@") ? server.registerUser(null, phone, password) : server.registerUser(phone, null, password);
        server.setVip(uid, vip);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        click(login, R.id.image_privacy); // ButterKnife drops a second click until the main looper has run
        click(login, R.id.btn_login);
        until(() -> login.isFinishing() && AppSettings.getInstance().getUser().getUid() == uid);
        return uid;
    }

    /** Clicks a view of the activity by id and runs what it posts. */
    static void click(Activity activity, int id) {
        rearmButterKnife();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife's click debounce is one static flag, re-armed by a runnable posted to the clicked view; a view left
     * detached at the end of an earlier test never runs it, and the sandbox keeps the class between tests.
     */
    static void rearmButterKnife() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The title text of the dialog shown last (ConfirmDialog). */
    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
