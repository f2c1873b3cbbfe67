/*
 * Sets the process up at launch: onCreate initializes the downloader, database, settings, font
 * flag, data sync, image libraries and the alert receiver, then initLibraries schedules a refresh,
 * configures analytics and records first-run values. Static helpers register or unregister one
 * shared AlertReceiver for the "AlertReceiver_BROADCAST_REFRESH" action and do nothing while the
 * settings' Fu flag is on. A lifecycle callback counts started activities and clears
 * BaseActivity.initialized when none remain. The static helpers rely on getInstance, which returns
 * the application only after onCreate has stored it.
 */
package com.ixriza.weatherwy.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.view.alter.AlertReceiver;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import app.alarm.AlarmScheduler;

import startup.StartupInitializer;

import app.data.AppDatabase;

import font.FontUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.zxy.tiny.Tiny;

import app.util.GlobalPrefs;
import app.util.ColorUtils;
import app.util.AppSettings;

import app.weather.sync.ResourceCache;
import app.weather.sync.DataSyncer;

/**
 * 全局信息管理器
 */
public class WeatherApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static RequestManager requestManager;
    private static WeatherApplication instance;
    private static AlertReceiver alertReceiver;
    private int activityCount;

    /**
     * Returns true only when the package manager lists at least one receiver for the refresh
     * action; a null or empty list gives false.
     */
    private static boolean isAlertReceiverRegistered() {
        Intent intent = new Intent();
        intent.setAction("AlertReceiver_BROADCAST_REFRESH");
        List<ResolveInfo> list = WeatherApplication.getInstance()
                .getPackageManager()
                .queryBroadcastReceivers(intent, 0);
        return list != null && !list.isEmpty();
    }

    public static void registerAlertReceiver() {
        if (AppSettings.getInstance().isFuEnabled())
            return;
        // The receiver is created once and reused, so unregisterAlertReceiver acts on the same
        // object that was registered.
        if (alertReceiver == null) {
            alertReceiver = new AlertReceiver();
        }
        // Unregistering first when a match is found keeps the shared receiver from being
        // registered twice.
        if (isAlertReceiverRegistered()) {
            unregisterAlertReceiver();
        }
        WeatherApplication.getInstance().registerReceiver(alertReceiver,
                new IntentFilter("AlertReceiver_BROADCAST_REFRESH"));
    }

    public static void unregisterAlertReceiver() {
        if (AppSettings.getInstance().isFuEnabled())
            return;
        if (alertReceiver == null) {
            return;
        }
        // Exceptions raised while unregistering, such as the IllegalArgumentException for a
        // receiver that is not currently registered, are printed and ignored.
        try {
            if (isAlertReceiverRegistered()) {
                WeatherApplication.getInstance().unregisterReceiver(alertReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WeatherApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartupInitializer.init(this);
        // getInstance returns this object only from here on; code reached from
        // StartupInitializer.init above still sees the earlier value.
        instance = this;
        FileDownloader.setup(this);
        AppDatabase.init(this, "weather_with_you.db");
        AppSettings.initialize(this);

        // The fix-font flag is set to true only when it is not yet set and tw_zkt.ttf is not
        // found; once true, later launches skip the font lookup.
        if (AppSettings.getInstance().isFixZktFont()) {
            // do nothing
        } else if (FontUtils.hasFont("tw_zkt.ttf")) {
            // do nothing
        } else {
            AppSettings.getInstance().setFixZktFont(true);
        }

        DataSyncer.start();

        Tiny.getInstance()
                .init(this);
        requestManager = Glide.with(this);
        ColorUtils.init(this);
        // Must come after instance is assigned, since registration goes through getInstance.
        WeatherApplication.registerAlertReceiver();

        initLibraries();

        // Counts activities started but not yet stopped: A started (1), B started (2), A stopped
        // (1), B stopped (0) resets the flag.
        activityCount = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    // If no active activity, reset the flag.
                    BaseActivity.initialized = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void initLibraries() {
        ResourceCache.prepareAsync(WeatherApplication.instance);

        // Preference setup and data migration run only while the init-done flag is still false.
        if (!AppSettings.getInstance().isInitSpDone()) {
            GlobalPrefs.init(this, "weather_with_you");
            AppSettings.getInstance().initMmkvData();
        }

        AlarmScheduler.scheduleRefresh(this, 30000);
        // With the Fu flag on, analytics is only pre-initialized; otherwise it is fully
        // initialized as a phone device.
        if (AppSettings.getInstance().isFuEnabled()) {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "huawei");
        } else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // The timestamp is written only while its key is absent, so it keeps the time of the first
        // launch that reached here.
        if (!AppSettings.getInstance().containsKey("aes_i_t_b"))
            AppSettings.getInstance().setItemTimestamp(System.currentTimeMillis());
        if (!AppSettings.getInstance().containsKey("aes_f_p_d_b")) {
            // With the key absent and Fu off, the first-page flag records whether the
            // FingerprintManager class exists; with Fu on the key stays unset and the check
            // repeats on a later launch.
            if (!AppSettings.getInstance().isFuEnabled()) {
                try {
                    Class.forName("android.hardware.fingerprint.FingerprintManager");
                    AppSettings.getInstance().setFirstPageDone(true);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    AppSettings.getInstance().setFirstPageDone(false);
                }
            }
        }
    }
}
