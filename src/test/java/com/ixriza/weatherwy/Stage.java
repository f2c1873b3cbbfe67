package com.ixriza.weatherwy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.sync.ListRefresher;
import app.util.AppSettings;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import stubserver.ApiServer;

/**
 * What the tests of every area share: the stand-in server where the app points, the main looper while the app's threads
 * work, clicks, signing in, and the phone's gallery.
 */
public final class Stage {
    /**
     * Counts up across all tests in the JVM and gives each stored file a later date_modified.
     */
    private static long stored;

    private Stage() {
    }

    /**
     * Starts the stand-in API server where the app points and sends media uploads (Qiniu's form upload) to it too: the
     * app's clients keep the first base URL they were built with for the life of the JVM, so a server of an earlier test
     * is replaced on its port.
     */
    public static ApiServer server() {
        // Holds the earlier server's URL. Its port is reused because the app's clients keep the
        // first base URL.
        String url = System.getProperty("weatherwy.api.url");
        try {
            // Port 0 lets the first server pick any free port.
            ApiServer server = new ApiServer(url == null ? 0 : URI.create(url).getPort()).start();
            System.setProperty("weatherwy.api.url", server.baseUrl());
            // Media uploads go to the "qiniu" path of the same server.
            System.setProperty("weatherwy.upload.url", server.baseUrl() + "qiniu");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper until the condition holds (or 10 s pass); returns the condition's last value. */
    public static boolean until(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets main-looper work the condition depends on run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The sleep gives background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports failure without checking again.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last idle and check, so a condition met during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The same, failing the test when the condition is not reached. */
    public static void await(BooleanSupplier condition) {
        if (!until(condition)) {
            throw new AssertionError("condition not reached");
        }
    }

    /**
     * Waits until no sync pass runs (ListRefresher.running), then until what the pass posted to the main looper has run,
     * and the open list screens' reloads that its end sets going (awaitNoIoRunning), so that a pass ends within the test
     * that started it and the next start begins a new one.
     */
    public static void awaitNoSyncRunning() {
        // Reads ListRefresher's private static field "running" by name, so renaming that field
        // breaks this wait.
        await(() -> !ReflectionHelpers.<Boolean>getStaticField(ListRefresher.class, "running"));
        awaitNoIoRunning();
    }

    /**
     * Waits until the app's io scheduler runs nothing (a task holds a worker of its pool until it ends) and the main
     * looper has run what the tasks posted: a changed diary or label sets every open list screen (those of earlier tests
     * too) reloading there, and the settings screen counts its images and PDFs there as it shows.
     */
    public static void awaitNoIoRunning() {
        // RxJava internals read by field name: "pool" holds the IO scheduler's current worker
        // pool.
        Object pool = ReflectionHelpers.<AtomicReference<?>>getField(Schedulers.io(), "pool").get();
        // Every worker is either busy or waiting in the expiring queue, so equal sizes mean none
        // is busy. The looper must also be idle.
        await(() -> ReflectionHelpers.<CompositeDisposable>getField(pool, "allWorkers").size()
                == ReflectionHelpers.<Queue<?>>getField(pool, "expiringWorkerQueue").size() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets the app's background threads run for the given time while the main looper runs. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Keeps running the looper and sleeping until the time has passed.
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Lets the app's background threads finish and the main looper's posted delays pass (4 s of looper time). */
    public static void settle() {
        // Each round advances the looper by one second, then gives the threads 150 ms of real
        // time. Four rounds give 4 s of looper time and about 600 ms of real time.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle(150);
        }
    }

    /**
     * Sets the text directly and does not idle the looper, unlike click.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view of the activity by id and runs what it posts. */
    public static void click(Activity activity, int id) {
        // Re-armed before every click. Otherwise a flag left false by an earlier test swallows
        // this click.
        rearmButterKnife();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the latest dialog and runs what it posts. */
    public static void clickInDialog(int id) {
        rearmButterKnife();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title text of the dialog shown last (ConfirmDialog), or null when none is showing. */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog was shown and when the latest was dismissed. A shown dialog
        // without R.id.dialog_title throws.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    /**
     * ButterKnife's click debounce is one static flag, re-armed by a runnable posted to the clicked view; a view left
     * detached at the end of an earlier test never runs it, and the sandbox keeps the class between tests.
     */
    public static void rearmButterKnife() {
        try {
            // Class and field are looked up by name. If either changes in ButterKnife, this throws
            // IllegalStateException.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so the receiver is null.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills in the login screen as a user does (agreement ticked) and taps Login; returns the screen. */
    public static LoginActivity login(String account, String password) {
        // setup() takes the activity through create, start and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, account);
        type(login, R.id.edit_pwd, password);
        // The agreement is ticked before Login is tapped, as a user must do.
        click(login, R.id.image_privacy);
        click(login, R.id.btn_login);
        return login;
    }

    /** Logs in through the login screen with an account the server knows, and waits for the app to hold its session. */
    public static User loginAs(long uid, String account, String password) {
        LoginActivity login = login(account, password);
        // The screen finishing is not enough: the stored user must also carry this uid and a
        // token.
        await(() -> login.isFinishing() && AppSettings.getInstance().getUser().getUid() == uid
                && AppSettings.getInstance().getUser().getToken() != null);
        return AppSettings.getInstance().getUser();
    }

    /** Registers a phone (or, with an @, e-mail) account on the server and logs in with it through the login screen. */
    public static User signIn(ApiServer server, String account, String password) {
        return signIn(server, account, password, false);
    }

    /** The same, the server holding the account as VIP first when asked. */
    public static User signIn(ApiServer server, String account, String password, boolean vip) {
        // An "@" in the account selects e-mail; otherwise it is a phone number.
        long uid = account.contains("@") ? server.registerUser(null, account, password) : server.registerUser(account, null, password);
        // Called with false as well, so the server's VIP flag always matches the argument.
        server.setVip(uid, vip);
        return loginAs(uid, account, password);
    }

    /** A signed-in user as the app stores it after login, written locally only (role 1 is what the server sends for a VIP). */
    public static User localUser(long uid, int role) {
        User user = new User();
        user.setUid(uid);
        user.setRole(role);
        AppSettings.getInstance().setUser(user);
        return user;
    }

    /** Puts the phone's gallery (Android's media store, which the host lacks) in place, empty. */
    public static void gallery() {
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A PNG in the camera folder, put into the gallery; returns its file. */
    public static File image(String name, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel is red.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Images get a duration of 0.
        store(file, "image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0);
        return file;
    }

    /** Puts the file into the gallery (each newer than the one before); the app opens it by its Images/Video content URI. */
    public static void store(File file, String mime, int mediaType, long durationMs) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        // ++stored gives 1 to the first file, 2 to the next, and so on, so a descending sort puts
        // the latest first.
        row.put("date_modified", ++stored);
        row.put("mime_type", mime);
        row.put("_size", file.length());
        row.put("media_type", mediaType);
        row.put("duration", durationMs);
        // bucket_id is the folder's path and bucket_display_name its last part, such as "Camera".
        row.put("bucket_id", file.getParent());
        row.put("bucket_display_name", file.getParentFile().getName());
        // Goes through the resolver, so Gallery.insert handles the row.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    /**
     * The media store as the app queries and writes it: one files table (the selection bound as MediaProvider binds it);
     * a row's content is its file, opened through the provider (needs --add-opens java.base/java.io=ALL-UNNAMED on
     * JDK 17 for Robolectric to close the descriptors). A row inserted with a relative path gets its file there.
     */
    public static final class Gallery extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, empty every time the provider is created.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_modified INTEGER,"
                    + " mime_type TEXT, _size INTEGER, media_type INTEGER, duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored: every query reads the one files table, with the args written
            // into the selection.
            return db.query("files", projection, DatabaseUtils.bindSelection(selection, (Object[]) args), null, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // relative_path is not a column. It becomes _data under external storage, for example
            // "Pictures/x" plus the display name.
            String relative = values.getAsString("relative_path");
            if (relative != null) {
                values.remove("relative_path");
                values.put("_data", new File(Environment.getExternalStorageDirectory(), relative + "/" + values.getAsString("_display_name")).getPath());
            }
            // A failed insert returns -1, which would give a URI ending in /-1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The row id is the last segment of the URI.
            try (Cursor row = db.query("files", new String[]{"_data"}, "_id=" + ContentUris.parseId(uri), null, null, null, null)) {
                if (!row.moveToFirst() || row.getString(0) == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                File file = new File(row.getString(0));
                // Creating the folders lets a write mode create the file for a row inserted with a
                // relative path.
                file.getParentFile().mkdirs();
                // parseMode turns "r", "w", "rw" and similar into open flags.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted; the call reports 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated; the call reports 0 rows.
            return 0;
        }
    }
}
