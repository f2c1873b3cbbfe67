/*
 * Moves rows from legacy tables into their current tables with INSERT ... SELECT statements that
 * rename columns, drops each legacy table, then creates or widens the current tables and syncs the
 * signed-in user's data with the server. execute is the main path: it resets the shared static
 * flags, runs the migrate steps, builds the tables, reloads caches, syncs themes, backgrounds and
 * fonts, then syncs labels, categories, diaries and media unless image-only loading is set. It
 * finishes by posting any stored server message and calling the callback's onComplete. The static
 * flags migrationScheduled and migrating are shared by every migrate step: apart from
 * migrateWidgets, a step posts its UI event only when no full runMigrations pass is active and no
 * earlier step has set migrationScheduled. Each migrate step catches its own exceptions, so one
 * failing step does not stop the others.
 */
package app.sync;

import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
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
import com.ixriza.weatherwy.view.desktop.WidgetBean;
import com.ixriza.weatherwy.view.setting.habit.Func;
import com.ixriza.weatherwy.view.sync.dav.DelDiary;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.ixriza.weatherwy.view.sync.dav.WebDavMediaHistory;
import com.ixriza.weatherwy.view.sync.dav.WebDavUploadHistory;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import app.label.LabelHelper;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.category.CategoryCache;
import app.crypto.WebDavSyncManager;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery;
import font.FontUtils;
import refresh.DiaryListRefresher;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.util.StartupManager;
import background.BackgroundUtils;

/**
 * Moves data from the old tables into the current ones, creates any tables
 * not yet present and then syncs the current user's data.
 *
 * Table name mapping:
 *   Diary        -> ResDiary
 *   DiaryHistory -> ResDiaryHis
 *   Category     -> Classification
 *   ...and so on (see individual migrate methods)
 */
public final class DatabaseMigration implements SyncService {

    /** Last server message, posted to the UI when {@link #showMessage} is set. */
    static String lastMessage = "";
    /** Set when the server answers with code 999. */
    static boolean forceUpdate;
    /** Whether {@link #lastMessage} should be displayed to the user. */
    static boolean showMessage;
    /** Whether a migration is already scheduled (avoids duplicate event posts). */
    public static boolean migrationScheduled;
    static boolean migrationDone;
    /** Whether a migration is currently running. */
    private static boolean migrating;

    /**
     * Set once a font list has been fetched; while it stays set, syncFonts returns at once, so
     * fonts are fetched at most once for the life of this static.
     */
    private static boolean fontSynced;

    /**
     * Read from StartupManager once, in the constructor; when it is null, execute skips all
     * migration and sync.
     */
    private final User currentUser;
    /**
     * Told through onServiceAttached when this service is built, and through onComplete when
     * execute finishes.
     */
    private final SyncCallback callback;

    /**
     * onServiceAttached runs before currentUser is assigned. The user is captured once here, so
     * later changes to the startup user are not seen by this instance.
     */
    DatabaseMigration(SyncCallback callback) {
        this.callback = callback;
        init();
        callback.onServiceAttached(this);
        currentUser = StartupManager.getUser();
        init();
    }

    /**
     * Carries lastMessage on an Event with a fixed code. execute schedules this on the main thread
     * only when the network is up, the message is non-empty and showMessage is set.
     */
    private static void postMessageEvent() {
        Event e = new Event(1001100);
        e.setMessage(lastMessage);
        EventBus.getDefault().post(e);
    }

    /**
     * Copies Label rows into Tag, mapping updateAt to ua, lastSyncAt to lsa, deleteStatus to ds
     * and syncStatus to st. The other columns keep their names.
     */
    static void migrateLabels() {
        try {
            if (!AppDatabase.getInstance().tableExists("Label")) return;
            // migrating is true only inside runMigrations, and migrationScheduled is set by the
            // first step that finds work. Together they mean a later step in the same pass does
            // not post a second event.
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postLabelEvent);
            }
            migrationScheduled = true;
            // The Label class's table is dropped and recreated before the copy, so the copy lands
            // in a freshly created table.
            AppDatabase.getInstance().dropTableFor(Label.class);
            AppDatabase.getInstance().createTable(Label.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO Tag (mid,id,uid,uuid,name,color,ua,sort,lsa,ds,st)"
                            + " SELECT mid,id,uid,uuid,name,color,updateAt,sort,"
                            + "lastSyncAt,deleteStatus,syncStatus FROM Label");
            // The legacy table is dropped only after the copy succeeds. If the INSERT throws, the
            // catch skips this line, Label survives, and the next call repeats the drop, create
            // and copy.
            AppDatabase.getInstance().dropTable("Label");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when ResDiary already holds rows, or when the bulk copy in migrateResDiary fails. It
     * moves Diary rows one at a time instead of with one statement, so it can skip rows that are
     * already present.
     */
    private static void migrateDiaryColumns() {
        try {
            if (!AppDatabase.getInstance().tableExists("Diary")) return;

            // Widens the legacy table with the columns newer rows carry, before its rows are read
            // back as Diary objects.
            AppDatabase.getInstance().addColumn("Diary", "diaryType", "integer");
            AppDatabase.getInstance().addColumn("Diary", "mediaKeys", "text");
            AppDatabase.getInstance().addColumn("Diary", "mediaSize", "long");
            AppDatabase.getInstance().addColumn("Diary", "mediaCount", "integer");
            AppDatabase.getInstance().addColumn("Diary", "videoCount", "integer");
            AppDatabase.getInstance().addColumn("Diary", "audioCount", "integer");
            AppDatabase.getInstance().addColumn("Diary", "imageCount", "integer");
            AppDatabase.getInstance().addColumn("Diary", "overhead", "integer");
            AppDatabase.getInstance().addColumn("Diary", "coverType", "integer");
            AppDatabase.getInstance().addColumn("Diary", "sort", "long");
            AppDatabase.getInstance().addColumn("Diary", "font", "text");
            AppDatabase.getInstance().addColumn("Diary", "backgroundId", "integer");

            DiaryQuery query = new DiaryQuery(true);
            List<Diary> diaries = AppDatabase.getInstance().queryListFromTable("Diary", query);
            // With nothing to move, the legacy table is simply dropped. When rows exist, the table
            // is emptied row by row below but not dropped here.
            if (diaries == null || diaries.size() == 0) {
                AppDatabase.getInstance().dropTable("Diary");
                return;
            }

            for (Diary diary : diaries) {
                // Local diaries are matched on duid, the ResDiary column that receives localId in
                // migrateResDiary; server diaries are matched on id. For example, a local diary
                // with localId "a1" is looked up with duid='a1'.
                String where = diary.isLocal()
                        ? String.format("duid='%s'", diary.getLocalId())
                        : String.format("id='%s'", diary.getId());

                // Inserting only when no match exists keeps a row that was already copied from
                // being stored twice.
                if (!AppDatabase.getInstance().exists("ResDiary", where)) {
                    AppDatabase.getInstance().insert(diary);
                }

                // Each row is deleted from the legacy table whether or not it was inserted, so a
                // repeated call does not see it again.
                if (diary.isLocal()) {
                    AppDatabase.getInstance().delete("Diary", "localId=?", diary.getLocalId());
                } else {
                    AppDatabase.getInstance().delete("Diary", "id=?", String.valueOf(diary.getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON body of uid, versionNum, scope and ts, AES-encrypts it, and signs the call
     * with the uid and the same timestamp so the body and the signature agree. Returns the
     * response's data string, or null when the response has no body.
     */
    static String requestUploadToken(User user, String scope) throws IOException {
        JsonObject params = new JsonObject();
        long timestamp = System.currentTimeMillis();
        params.addProperty("uid", user.getUid());
        params.addProperty("versionNum", ApiClient2.versionNum);
        params.addProperty("scope", scope);
        params.addProperty("ts", timestamp);

        ResultBean<String> result = (ResultBean) ApiClient2.authenticateOssSync(
                AesCipher.encrypt(params.toString()),
                SignUtil.signTimes(user.getUid(), timestamp)).body();
        // A missing body returns null and leaves forceUpdate and lastMessage untouched.
        if (result == null) return null;

        // Code 999 flags a forced update and keeps the server's message. Any other unsuccessful
        // code stores a fixed failure text. The data is returned in every case.
        if (result.getCode() == 999) {
            forceUpdate = true;
            lastMessage = result.getMessage();
        } else if (!result.isSuccess()) {
            lastMessage = "上传失败";
        }
        return result.getData();
    }

    /**
     * Copies Category rows into Classification. localId becomes cuid, syncStatus becomes st,
     * deleteStatus becomes ds, updateAt becomes ua and lastSyncAt becomes lsa.
     */
    static void migrateCategories() {
        try {
            if (!AppDatabase.getInstance().tableExists("Category")) return;
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postCategoryEvent);
            }
            migrationScheduled = true;
            AppDatabase.getInstance().dropTableFor(Category.class);
            AppDatabase.getInstance().createTable(Category.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO Classification (mid,id,cuid,st,uid,name,color,ds,ua,lsa,sort)"
                            + " SELECT mid,id,localId,syncStatus,uid,name,color,"
                            + "deleteStatus,updateAt,lastSyncAt,sort FROM Category");
            // Dropped only after the copy succeeds, so a failed INSERT leaves Category in place
            // for a later attempt.
            AppDatabase.getInstance().dropTable("Category");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies LocalMedia rows into MediaRes. filePath becomes fp, fileName fn, isUpload ut,
     * moduleType modt, moduleId modid, moduleLocalId muid and mediaType mt.
     */
    static void migrateLocalMedia() {
        try {
            if (!AppDatabase.getInstance().tableExists("LocalMedia")) return;
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postLocalMediaEvent);
            }
            migrationScheduled = true;
            AppDatabase.getInstance().dropTableFor(MediaRes.class);
            AppDatabase.getInstance().createTable(MediaRes.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO MediaRes (mid,uid,fp,fn,ut,modt,modid,muid,mt)"
                            + " SELECT mid,uid,filePath,fileName,isUpload,moduleType,"
                            + "moduleId,moduleLocalId,mediaType FROM LocalMedia");
            AppDatabase.getInstance().dropTable("LocalMedia");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the label, category, media and PDF steps, this one does not drop the target table
     * first. Rows already in DavHis are not cleared here; mediaKey becomes mk and mediaType
     * becomes mt.
     */
    static void migrateWebDavMediaHistory() {
        try {
            if (!AppDatabase.getInstance().tableExists("WebDavMediaHistory")) return;
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postWebDavMediaHistoryEvent);
            }
            migrationScheduled = true;
            AppDatabase.getInstance().createTable(WebDavMediaHistory.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO DavHis (mid,mk,mt)"
                            + " SELECT mid,mediaKey,mediaType FROM WebDavMediaHistory");
            AppDatabase.getInstance().dropTable("WebDavMediaHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a signed request with uid, versionNum and ts, then handles the response. A null body,
     * an unsuccessful code or a null list all return without setting fontSynced, so the next
     * execute asks again. A network failure surfaces as IOException, which execute catches.
     */
    private void syncFonts() throws IOException {
        if (fontSynced) return;
        JsonObject params = new JsonObject();
        long timestamp = System.currentTimeMillis();
        params.addProperty("uid", currentUser.getUid());
        params.addProperty("versionNum", ApiClient2.versionNum);
        params.addProperty("ts", timestamp);

        ResultBean<List<Font>> result = (ResultBean) ApiClient2.getFontsSync(
                AesCipher.encrypt(params.toString()),
                SignUtil.signTimes(currentUser.getUid(), timestamp)).body();
        if (result == null || !result.isSuccess()) return;

        List<Font> fonts = result.getData();
        if (fonts == null) return;

        // The flag is set before the table writes. If the delete or insert below throws, no
        // further fetch happens while the flag stays set.
        fontSynced = true;
        // Removes every stored font row whose id is above 0 before inserting the fresh list into
        // TF, so a font the server returns again is not kept twice.
        AppDatabase.getInstance().deleteByClass(Font.class, "id>?", new String[]{"0"});
        AppDatabase.getInstance().insertAll(fonts, "TF");

        for (Font font : fonts) {
            FontUtils.applyFont(font);
        }
    }

    /**
     * Copies PDF rows into ExpFile. filePath becomes fp, fileName fn, createAt ca, size fs, count
     * dc and backgroundColor bc.
     */
    static void migratePdfs() {
        try {
            if (!AppDatabase.getInstance().tableExists("PDF")) return;
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postPdfEvent);
            }
            migrationScheduled = true;
            AppDatabase.getInstance().dropTableFor(PDF.class);
            AppDatabase.getInstance().createTable(PDF.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO ExpFile (mid,uid,fp,fn,ca,fs,dc,bc)"
                            + " SELECT mid,uid,filePath,fileName,createAt,size,count,"
                            + "backgroundColor FROM PDF");
            AppDatabase.getInstance().dropTable("PDF");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies WebDavConfig rows into Dav without dropping the target first. server becomes ds,
     * serverName sn, account da, password pwd, lastSyncAll lsa, isSyncAll sa, isError err and
     * isSyncAllMedia sam.
     */
    static void migrateWebDavConfig() {
        try {
            if (!AppDatabase.getInstance().tableExists("WebDavConfig")) return;
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postWebDavConfigEvent);
            }
            migrationScheduled = true;
            AppDatabase.getInstance().createTable(WebDavConfig.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO Dav (mid,uid,ds,sn,da,pwd,lsa,sa,err,sam)"
                            + " SELECT mid,uid,server,serverName,account,password,"
                            + "lastSyncAll,isSyncAll,isError,isSyncAllMedia FROM WebDavConfig");
            AppDatabase.getInstance().dropTable("WebDavConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the table for each current class, then adds columns the classes have gained to
     * tables built from earlier layouts. Creation comes first, because a column can only be added
     * to a table that exists.
     */
    private void createTables() {
        AppDatabase.getInstance().createTable(Diary.class);
        AppDatabase.getInstance().createTable(Category.class);
        AppDatabase.getInstance().createTable(MediaRes.class);
        AppDatabase.getInstance().createTable(PDF.class);
        AppDatabase.getInstance().createTable(Theme.class);
        AppDatabase.getInstance().createTable(Message.class);
        AppDatabase.getInstance().createTable(Tweet.class);
        AppDatabase.getInstance().createTable(Font.class);
        AppDatabase.getInstance().createTable(DesktopWidget.class);
        AppDatabase.getInstance().createTable(Background.class);
        AppDatabase.getInstance().createTable(Label.class);
        AppDatabase.getInstance().createTable(Func.class);
        AppDatabase.getInstance().createTable(WebDavConfig.class);
        AppDatabase.getInstance().createTable(WebDavUploadHistory.class);
        // CBG reuses the Background layout under another name, so it needs its own
        // addMissingColumns call by name below.
        AppDatabase.getInstance().createTableNamed("CBG", Background.class);

        AppDatabase.getInstance().addMissingColumnsOfClass(Diary.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Category.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Tweet.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Background.class);
        AppDatabase.getInstance().addMissingColumns("CBG", Background.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Label.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Font.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Theme.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(DesktopWidget.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(MediaRes.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(Func.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(WebDavConfig.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(WebDavUploadHistory.class);

        // ResDiaryHis is built from the Diary layout under its own name and is widened by name,
        // like CBG.
        AppDatabase.getInstance().createTable(DelDiary.class);
        AppDatabase.getInstance().createTableNamed("ResDiaryHis", Diary.class);
        AppDatabase.getInstance().addMissingColumns("ResDiaryHis", Diary.class);
    }

    /**
     * Takes one of two paths. If ResDiary is empty, it bulk-copies Diary into ResDiary and
     * DiaryHistory into ResDiaryHis, renaming localId to duid, categoryId to cid, summary to
     * describe, longitude to lot, latitude to lat, and so on. If ResDiary is not empty, it falls
     * back to the row-by-row merge.
     */
    static void migrateResDiary() {
        try {
            if (!AppDatabase.getInstance().tableExists("Diary")) return;

            // For example, a ResDiary with 3 rows sends the work to migrateDiaryColumns so those
            // rows are not duplicated, while a ResDiary with 0 rows takes the bulk copy below.
            if (AppDatabase.getInstance().countRows("ResDiary") > 0) {
                migrateDiaryColumns();
                return;
            }
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postDiaryEvent);
            }
            migrationScheduled = true;

            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO ResDiary (mid,id,duid,cid,cuid,uid,ca,ua,sa,lsa,ms,"
                            + "dt,mc,ic,vc,ac,mks,tc,st,ds,oh,sort,cov,covt,wt,bid,title,"
                            + "content,describe,label,font,addr,city,country,lot,lat)"
                            + " SELECT mid,id,localId,categoryId,localCategoryId,uid,createAt,"
                            + "updateAt,showAt,lastSyncAt,mediaSize,diaryType,mediaCount,"
                            + "imageCount,videoCount,audioCount,mediaKeys,textCount,"
                            + "syncStatus,deleteStatus,overhead,sort,coverId,coverType,"
                            + "weatherType,backgroundId,title,content,summary,"
                            + "label,font,address,city,country,longitude,latitude"
                            + " FROM Diary");

            // ResDiaryHis is dropped and rebuilt with the Diary layout, so the history copy starts
            // from an empty table.
            AppDatabase.getInstance().dropTable("Diary");
            AppDatabase.getInstance().dropTable("ResDiaryHis");
            AppDatabase.getInstance().createTableNamed("ResDiaryHis", Diary.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO ResDiaryHis (mid,id,duid,cid,cuid,uid,ca,ua,sa,lsa,ms,"
                            + "dt,mc,ic,vc,ac,mks,tc,st,ds,oh,sort,cov,covt,wt,bid,title,"
                            + "content,describe,label,font,addr,city,country,lot,lat)"
                            + " SELECT mid,id,localId,categoryId,localCategoryId,uid,createAt,"
                            + "updateAt,showAt,lastSyncAt,mediaSize,diaryType,mediaCount,"
                            + "imageCount,videoCount,audioCount,mediaKeys,textCount,"
                            + "syncStatus,deleteStatus,overhead,sort,coverId,coverType,"
                            + "weatherType,backgroundId,title,content,summary,"
                            + "label,font,address,city,country,longitude,latitude"
                            + " FROM DiaryHistory");

            AppDatabase.getInstance().dropTable("DiaryHistory");
        } catch (Exception e) {
            e.printStackTrace();
            // If the failure came before Diary was dropped, this moves its rows one by one. After
            // the drop, it returns at once because Diary no longer exists.
            migrateDiaryColumns();
        }
    }

    /**
     * Run all data migrations (each method no-ops when its table does not exist).
     */
    public static void runMigrations() {
        // migrating stays true for the whole pass, so none of the steps posts a UI event. The
        // finally block clears it even if something escapes a step's own catch. migrationScheduled
        // is left as the steps set it.
        try {
            migrating = true;
            migrateWidgets();
            migrateCategories();
            migrateResDiary();
            migrateLocalMedia();
            migrateLabels();
            migratePdfs();
            migrateWebDavConfig();
            migrateWebDavMediaHistory();
            migrateWebDavUploadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            migrating = false;
        }
    }

    /**
     * Copies WebDavUploadHistory rows into DavUH without dropping the target first. diaryId
     * becomes did, localDiaryId duid, mediaKey mk, lastAt la and operateType ot.
     */
    static void migrateWebDavUploadHistory() {
        try {
            if (!AppDatabase.getInstance().tableExists("WebDavUploadHistory")) return;
            if (!migrationScheduled && !migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postWebDavUploadHistoryEvent);
            }
            migrationScheduled = true;
            AppDatabase.getInstance().createTable(WebDavUploadHistory.class);
            AppDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO DavUH (mid,uid,did,duid,mk,la,ot)"
                            + " SELECT mid,uid,diaryId,localDiaryId,mediaKey,lastAt,"
                            + "operateType FROM WebDavUploadHistory");
            AppDatabase.getInstance().dropTable("WebDavUploadHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the legacy rows as objects rather than through SQL. It copies ten fields onto a
     * DesktopWidget and inserts each one. A missing or empty row list drops the legacy table and
     * returns.
     */
    static void migrateWidgets() {
        try {
            if (!AppDatabase.getInstance().tableExistsFor(WidgetBean.class)) return;
            List<WidgetBean> beans = AppDatabase.getInstance().queryAll(WidgetBean.class);
            if (beans == null || beans.isEmpty()) {
                AppDatabase.getInstance().dropTableFor(WidgetBean.class);
                return;
            }
            // migrationScheduled is set before the check, and only migrating is tested. This step
            // therefore posts its event whenever it runs outside runMigrations, even if an earlier
            // step already posted.
            migrationScheduled = true;
            if (!migrating) {
                DensityUtils.postOnMain(DatabaseMigration::postWidgetEvent);
            }
            AppDatabase.getInstance().createTable(DesktopWidget.class);
            for (WidgetBean old : beans) {
                DesktopWidget widget = new DesktopWidget();
                widget.setMid(old.getMid());
                widget.setAlpha(old.getAlpha());
                widget.setDiaryId(old.getDiaryId());
                widget.setCategoryId(old.getCategoryId());
                widget.setLocalDiaryId(old.getLocalDiaryId());
                widget.setLocalCategoryId(old.getLocalCategoryId());
                widget.setBackgroundColor(old.getBackgroundColor());
                widget.setTextColor(old.getTextColor());
                widget.setWidgetId(old.getWidgetId());
                widget.setWidgetType(old.getWidgetType());
                AppDatabase.getInstance().insert(widget);
            }
            // The legacy table is dropped only after every insert succeeds. If an insert throws,
            // the catch skips this drop and the table stays for the next call.
            AppDatabase.getInstance().dropTableFor(WidgetBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
    }

    public void execute() {
        // With no signed-in user, nothing is migrated or synced; the callback is simply told the
        // work is done.
        if (currentUser == null) {
            callback.onComplete();
            return;
        }
        // Both flags are reset so the first step that finds a legacy table posts its event. Unlike
        // in runMigrations, migrating stays false here, so the steps may post.
        migrating = false;
        migrationScheduled = false;

        migrateWidgets();
        migrateCategories();
        migrateResDiary();
        migrateLocalMedia();
        migrateLabels();
        migratePdfs();
        migrateWebDavConfig();

        // These two steps and loadConfigs share one catch. loadConfigs runs after the WebDav
        // config and history steps, so it sees the moved rows. migrationScheduled is cleared again
        // once the migrate steps are done.
        try {
            migrateWebDavMediaHistory();
            migrateWebDavUploadHistory();
            migrationScheduled = false;
            WebDavSyncManager.loadConfigs(currentUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs after the migrate steps, so tables those steps dropped and recreated are then
            // completed with any missing tables and columns.
            createTables();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caches are reloaded from tables that now exist in their current layout.
        CategoryCache.reload(currentUser);
        LabelHelper.loadLabels(currentUser);
        ThemeSync.syncThemes(currentUser);
        BackgroundSync.syncBackgrounds(currentUser);
        BackgroundUtils.reloadAll();

        try {
            syncFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // In image-only mode, server sync is skipped and showMessage is cleared. The finally
            // block below still runs after this return.
            if (AppSettings.getInstance().isImageOnlyLoad()) {
                showMessage = false;
                callback.onComplete();
                return;
            }

            // The sync event is posted before labels and categories sync, and those run before
            // diaries. The diary list refresh is posted after diary sync and before media sync.
            DensityUtils.postOnMain(DatabaseMigration::postSyncEvent);
            LabelSync.syncLabels(currentUser);
            CategorySync.syncCategories(currentUser);
            DiarySyncManager.sync(currentUser);
            DensityUtils.postOnMain(DatabaseMigration::refreshWeatherCache);
            MediaSync.syncMedia(currentUser);
            WebDavSyncManager.processMediaDeletions(currentUser);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stored message is posted only if the network is available, the message is
            // non-empty and showMessage is set. lastMessage itself is not cleared afterwards.
            if (NetworkUtils.isNetworkAvailable(WeatherApplication.getInstance())
                    && !TextUtils.isEmpty(lastMessage) && showMessage) {
                DensityUtils.postOnMain(DatabaseMigration::postMessageEvent);
            }
            if (WebDavSyncManager.hasUploadFailed()) {
                DensityUtils.postOnMain(DatabaseMigration::onIdle);
            }
            WebDavSyncManager.throttle();
            // markFixed179Bug is called only when showMessage is false, which includes the
            // image-only path where it was cleared just above.
            if (!showMessage) {
                AppSettings.getInstance().markFixed179Bug();
            }
            // Clearing both flags here means the next run does not act on a message or forced
            // update from this one.
            showMessage = false;
            forceUpdate = false;
            callback.onComplete();
        }
    }

    /**
     * Each posting helper here is run on the main thread through DensityUtils.postOnMain and posts
     * a new Event to the default EventBus. The migrate steps choose which helper to schedule.
     */
    private static void postLocalMediaEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void postWidgetEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void postWebDavMediaHistoryEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void postLabelEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void postWebDavConfigEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void onIdle() {
    }

    private static void postWebDavUploadHistoryEvent() {
        EventBus.getDefault().post(new Event());
    }

    /**
     * Scheduled by execute after diary sync, so the diary list is refreshed with the synced rows
     * before media sync begins.
     */
    private static void refreshWeatherCache() {
        DiaryListRefresher.refresh(WeatherApplication.getInstance());
    }

    /**
     * Posts an Event with a fixed code, scheduled by execute just before the label, category and
     * diary sync starts.
     */
    private static void postSyncEvent() {
        EventBus.getDefault().post(new Event(99));
    }

    private static void postCategoryEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void postPdfEvent() {
        EventBus.getDefault().post(new Event());
    }

    private static void postDiaryEvent() {
        EventBus.getDefault().post(new Event());
    }
}
