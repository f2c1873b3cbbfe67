/*
 * Prepares the local database and refreshes the user's resources from the server on a background
 * thread. start runs setupDatabase on the RxJava io scheduler. setupDatabase creates every table,
 * adds missing columns, may run migrations and seeds the welcome diary, then calls syncUser, which
 * pulls themes, backgrounds and fonts in turn. The static running flag is shared by start and its
 * observer so that only one run is scheduled at a time.
 */
package app.weather.sync;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.DelMedia;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;
import com.ixriza.weatherwy.view.setting.habit.Func;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import io.reactivex.disposables.Disposable;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.VipUtil;
import app.data.AppDatabase;
import font.FontUtils;
import app.sync.BackgroundSync;
import app.sync.DatabaseMigration;
import app.sync.ThemeSync;
import app.util.AesCipher;
import app.util.AppSettings;

import diary.DiaryUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

public class DataSyncer {

    /**
     * Set by start before scheduling and cleared by the observer; while it is true, further start
     * calls return without doing anything.
     */
    private static boolean running;

    private static void setupDatabase(ObservableEmitter e) {

        // Tables are created before the column additions below, so each of those calls has a table
        // to alter.
        AppDatabase.getInstance().createTable(Diary.class);
        AppDatabase.getInstance().createTable(Category.class);
        AppDatabase.getInstance().createTable(MediaRes.class);
        AppDatabase.getInstance().createTable(PDF.class);
        AppDatabase.getInstance().createTable(Theme.class);
        AppDatabase.getInstance().createTable(Message.class);
        AppDatabase.getInstance().createTable(Tweet.class);
        AppDatabase.getInstance().createTable(Font.class);
        AppDatabase.getInstance().createTable(DesktopWidget.class);
        AppDatabase.getInstance().createTable(DelMedia.class);
        AppDatabase.getInstance().createTable(Background.class);
        // A second table named CBG uses Background as its schema.
        AppDatabase.getInstance().createTableNamed("CBG", Background.class);
        AppDatabase.getInstance().createTable(Label.class);
        AppDatabase.getInstance().createTable(Func.class);
        AppDatabase.getInstance().createTable(WebDavConfig.class);

        // Only the classes listed here get their missing columns added.
        AppDatabase.getInstance().addMissingColumnsOfClass(Diary.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Category.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Tweet.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Background.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Label.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Font.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Theme.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(MediaRes.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Func.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(WebDavConfig.class);

        // ResDiaryHis uses the Diary schema under its own name, so its columns are added through
        // the name-based call.
        AppDatabase.getInstance().createTableNamed("ResDiaryHis", Diary.class);
        AppDatabase.getInstance().addMissingColumns("ResDiaryHis", Diary.class);


        // Migrations run only while no account is logged in.
        if (!VipUtil.isLoggedIn()) {
            DatabaseMigration.runMigrations();
        }

        initResDiary();

        // The server sync runs last because it writes the fetched rows into the tables created
        // above.
        syncUser();

        // Either signal lets the observer in start clear running; an exception thrown above is
        // routed by Observable.create to onError instead, which also clears it.
        e.onNext("");
        e.onComplete();
    }

    /**
     * Sends a JSON body with uid, versionNum and the current time, encrypted with AesCipher and
     * signed from the same uid and timestamp. A null body, a failed result or null data leaves the
     * Font table untouched; exceptions propagate to syncUser, which logs them.
     */
    private static void syncFonts(User user) throws IOException {
        JsonObject jo = new JsonObject();
        long ts = System.currentTimeMillis();
        jo.addProperty("uid", user.getUid());
        jo.addProperty("versionNum", ApiClient2.versionNum);
        jo.addProperty("ts", ts);

        ResultBean<List<Font>> result = ApiClient2.getFontsSync(AesCipher.encrypt(jo.toString()),
                SignUtil.signTimes(user.getUid(), ts)).body();
        if (result != null && result.isSuccess()) {
            List<Font> list = result.getData();
            if (list == null) {
                return;
            }
            // Every row with id above 0 is deleted before inserting, so the table then holds the
            // server list; an empty list clears those rows.
            AppDatabase.getInstance().deleteByClass(Font.class, "id>?", new String[] {"0"});
            AppDatabase.getInstance().insertAll(list, "TF");
            // Fonts are prepared only after all rows have been saved.
            for (Font font : list) {
                FontUtils.prepareFont(font);
            }
        }
    }

    public static void start() {
        if (running) {
            return;
        }
        running = true;
        // The work runs on Schedulers.io(), so start returns at once; onNext arrives just before
        // onComplete and already clears running.
        Observable.<String>create(e -> {
            setupDatabase(e);
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String o) {
                running = false;
            }

            @Override
            public void onError(Throwable e) {
                running = false;
            }

            @Override
            public void onComplete() {
                running = false;
            }
        });
    }

    /**
     * Returns early when no user is stored or image-only loading is on. Each sync sits in its own
     * try block, so a failure in themes or backgrounds still lets the later ones run.
     */
    private static void syncUser() {
        User user = AppSettings.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (AppSettings.getInstance().isImageOnlyLoad()) {
            return;
        }
        try {
            ThemeSync.syncThemes(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BackgroundSync.syncBackgrounds(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            syncFonts(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initResDiary() {
        // The condition becomes id='-1'; when such a ResDiary row exists, the welcome diary is not
        // inserted again.
        boolean result = AppDatabase.getInstance().exists("ResDiary", String.format("id='%s'", "-1"));
        if (result) {
            return;
        }
        AppDatabase.getInstance().insert(DiaryUtils.createWelcomeDiary());
    }
}
