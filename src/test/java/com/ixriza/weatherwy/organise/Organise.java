package com.ixriza.weatherwy.organise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import app.data.AppDatabase;
import app.util.AppSettings;

/** What the organise tests share: waiting for the app's background work, a signed-in user, rows made as the app makes them. */
final class Organise {
    private static ApiServer server;
    private static int port;

    private Organise() {
    }

    /**
     * The app's API on the loopback stand-in, as the app reaches it (on one port for the whole run, since the app keeps its
     * client), and empty tables: the app keeps its database open from one test to the next.
     */
    static ApiServer startServer() {
        try {
            server = new ApiServer(port).start();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        port = server.port();
        System.setProperty("weatherwy.api.url", server.baseUrl());
        for (Class<?> table : new Class<?>[]{Diary.class, Category.class, com.ixriza.weatherwy.bean.Label.class,
                com.ixriza.weatherwy.bean.MediaRes.class}) {
            AppDatabase.getInstance().clearTable(table);
        }
        AppSettings.getInstance().clearUser();
        return server;
    }

    static void stopServer() {
        // lets posted work run, such as ButterKnife's re-enabling of clicks, which the next test would otherwise miss
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the app's io-thread work has reached the condition. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    static void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in, non-VIP user as the app stores it after login. */
    static User signIn(long uid) {
        User user = new User();
        user.setUid(uid);
        user.setRole(0);
        AppSettings.getInstance().setUser(user);
        return user;
    }

    static Category category(long uid, String name, long sort) {
        Category category = new Category();
        category.setId(sort);
        category.setName(name);
        category.setUid(uid);
        category.setSort(sort);
        category.setLocalId("c" + sort);
        AppDatabase.getInstance().insert(category);
        return category;
    }

    static Diary diary(long uid, String title, String content, long showAt, Category category) {
        Diary diary = new Diary();
        diary.setUid(uid);
        diary.setTitle(title);
        diary.setContent(content);
        diary.setSummary(content);
        diary.setShowAt(showAt);
        diary.setCreateAt(showAt);
        diary.setUpdateAt(showAt);
        diary.setSort(showAt);
        diary.setLocalId("d" + showAt);
        if (category != null) {
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
        }
        AppDatabase.getInstance().insert(diary);
        return diary;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
