package com.ixriza.weatherwy.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.login.LoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import app.util.AppSettings;
import stubserver.ApiServer;

/** Test support for the account area: the stand-in server, the main looper while the app's threads work, and signing in. */
final class Net {

    private Net() {
    }

    /**
     * Starts the stand-in server where the app points: the app's Retrofit clients keep the first base URL they were
     * built with for the life of the JVM, so a server of an earlier test class is replaced on its port.
     */
    static ApiServer start() throws IOException {
        String url = System.getProperty("weatherwy.api.url");
        ApiServer server = new ApiServer(url == null ? 0 : URI.create(url).getPort()).start();
        System.setProperty("weatherwy.api.url", server.baseUrl());
        System.setProperty("weatherwy.upload.url", server.baseUrl() + "qiniu");  // media uploads (Qiniu's form upload)
        return server;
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view and lets the main looper run (ButterKnife's click guard is reset by a posted message). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as a user does (agreement ticked); returns the screen. */
    static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, account);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.image_privacy);
        click(login, R.id.btn_login);
        return login;
    }

    /** Registers a phone account on the server and logs in with it through the login screen; returns its uid. */
    static long signIn(ApiServer server, String phone, String password) {
        long uid = server.registerUser(phone, null, password);
        LoginActivity login = login(phone, password);
        until(() -> login.isFinishing() && AppSettings.getInstance().getUser().getUid() == uid);
        return uid;
    }

    /** The latest toast's text, or "" when none was shown. */
    static String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Clicks a view of the latest dialog and lets the main looper run. */
    static void clickInDialog(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's gallery (Android's media store, which the host lacks) holding one photo; returns the photo's file. */
    static java.io.File gallery(String name) throws IOException {
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.MAGENTA);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.photo = photo;
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        android.net.Uri uri = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(photo);  // (the host's file descriptors of a provider cannot be closed)
            } catch (java.io.FileNotFoundException e) {
                return null;
            }
        });
        return photo;
    }

    /** The media store's part the picker reads: one image row (the columns asked for); its content is registered above. */
    public static final class Gallery extends android.content.ContentProvider {
        static java.io.File photo;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = switch (columns[i]) {
                    case "_id" -> 1L;
                    case "_data" -> photo.getPath();
                    case "_display_name" -> photo.getName();
                    case "date_modified" -> photo.lastModified() / 1000;
                    case "mime_type" -> "image/jpeg";
                    case "_size" -> photo.length();
                    default -> null;
                };
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(android.net.Uri uri) { return "image/jpeg"; }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * What the WeChat app sends back to WXEntryActivity after an authorisation (the device's WeChat part): the
     * SendAuth answer with its code, marked and check-summed as the served SDK's handleIntent checks it.
     */
    static android.content.Intent wechatAnswer(android.content.Context context, String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_login";
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new android.content.Intent(context, com.ixriza.weatherwy.wxapi.WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH);
    }
}
