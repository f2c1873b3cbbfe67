/*
 * Exercises the diary background dialog of the editor against a stub API server holding
 * wallpapers. signInSynced signs a user in and runs the background sync once, so the dialog's
 * lists hold the server's data. shownEditorDialog builds PreEditActivity and shows the dialog kept
 * in its private field. Official-grid tests tap the first cell through tapFirstOfficial.
 * Custom-list tests add photos through addOwnPhoto, which plays the image picker by calling its
 * listener, and then compare the list and the server's held wallpaper records for the user.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.background.ConfigActivity;
import com.ixriza.weatherwy.view.background.CustomRecyclerView;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.selector.PickerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import com.ixriza.weatherwy.view.add.classics.PreEditActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.sync.BackgroundSync;
import app.util.AppSettings;
import stubserver.ApiServer;

/** Picking an official diary background in the background dialog, after the app's own wallpaper sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the minimal wallpaper record the server returns. For example, wallpaper(7, 0) gives
     * id 7, bgType 0 and name bg7.
     */
    private static JsonObject wallpaper(long id, int bgType) {
        JsonObject bg = new JsonObject();
        bg.addProperty("id", id);
        bg.addProperty("bgType", bgType);
        bg.addProperty("name", "bg" + id);
        return bg;
    }

    /**
     * Opens the editor and shows its background dialog, as the add panel's 背景 row shows it (see AddPanelTest).
     */
    private static BackgroundDialog shownEditorDialog() throws Exception {
        PreEditActivity editor = Robolectric.buildActivity(PreEditActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), PreEditActivity.class)).setup().get();
        // Idling runs what the editor posted during setup, so the dialog is ready before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a private field of the editor, read by reflection, so renaming that field
        // makes getDeclaredField throw and every test using this fails.
        java.lang.reflect.Field field = PreEditActivity.class.getDeclaredField("backgroundDialog");
        field.setAccessible(true);
        BackgroundDialog dialog = (BackgroundDialog) field.get(editor);
        // The dialog is shown directly instead of through the add panel, which another test
        // covers.
        dialog.show();
        return dialog;
    }

    /** Taps the first background of the official grid. */
    private static void tapFirstOfficial(BackgroundDialog dialog) {
        // Idling first lets the grid receive its data. The manual layout binds the first cell, and
        // idling after the click runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.layout_center);
        grid.measure(0, 0);
        grid.layout(0, 0, 2000, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vipBackgroundStaysShutInTheEditor() throws Exception {
        JsonObject vip = wallpaper(9, 1);
        // userRole 1 marks this wallpaper as restricted, so tapping it opens the membership dialog
        // instead of choosing it.
        vip.addProperty("userRole", 1);
        server.addWallpaper(vip);
        signInSynced("13800138042");
        BackgroundDialog dialog = shownEditorDialog();
        tapFirstOfficial(dialog);
        assertEquals("开通会员", Stage.dialogTitle());
    }

    @Test
    public void officialBackgroundBecomesTheNewDiarysBackground() throws Exception {
        server.addWallpaper(wallpaper(7, 0));
        server.addWallpaper(wallpaper(8, 1));
        signInSynced("13800138041"); // backgrounds sync for a signed-in user
        BackgroundDialog dialog = shownEditorDialog();
        tapFirstOfficial(dialog);
        assertFalse(dialog.isShowing());
        // Two wallpapers are added, and the first cell turns out to be id 8, not 7, so the grid
        // does not list them in the order they were added.
        assertEquals(8L, AppSettings.getInstance().getLastBackgroundId());
    }

    /** Taps the "add" entry of the custom list; the picker the app opens answers with a photo the test made. */
    private String addOwnPhoto(CustomRecyclerView list, int index) throws Exception {
        // The list is laid out by hand so position 0, the add entry, has a bound holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 800);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the home screen the login opened
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null here means the picker was never started, which the fourth addition below relies
        // on.
        if (picker == null) {
            return null;
        }
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A real 64 by 48 PNG with one coloured pixel is written, so the app gets a decodable
        // image file rather than an empty one.
        File photo = folder.newFile("photo" + index + ".png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xFF8800);
        javax.imageio.ImageIO.write(image, "png", photo);
        // The picker's config is a static field read with get(null). Calling its listener with the
        // photo's path plays a user picking that single photo, without building
        // ImageSelectorActivity.
        java.lang.reflect.Field config = ImageSelectorActivity.class.getDeclaredField("selectorConfig");
        config.setAccessible(true);
        ((PickerConfig) config.get(null)).getListener().onResult(new String[]{photo.getPath()}, false, 0);
        // The upload is asynchronous, so this polls until the list has grown by exactly one item.
        int size = list.getAdapter().getDataSize();
        assertTrue(Stage.until(() -> list.getAdapter().getDataSize() == size + 1));
        // The newest photo sits at index 1, right after the add entry, so this returns the name of
        // the photo just added on every call.
        return list.getAdapter().getItem(1).getName();
    }

    /** Signs in; the app's background sync then holds the server's custom list for the user (none yet). */
    private long signInSynced(String phone) throws Exception {
        // The uid is kept so tests can read the records the server holds for this user.
        long uid = Stage.signIn(server, phone, "secret12").getUid();
        // The sync runs once here, on the test thread, so the lists are filled before the dialog
        // opens.
        BackgroundSync.syncBackgrounds(AppSettings.getInstance().getUser());
        return uid;
    }

    @Test
    public void ownPhotosBecomeCustomBackgroundsUpToTheFreeLimit() throws Exception {
        long uid = signInSynced("13800138043");
        BackgroundDialog dialog = shownEditorDialog();
        dialog.findViewById(R.id.tab_center).performClick();
        CustomRecyclerView list = dialog.findViewById(R.id.recycler_view_background);

        String name = addOwnPhoto(list, 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The photo is copied into image_cache under the same name that the server record carries.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "image_cache/" + name).exists());
        assertEquals(name, server.held("wallpaper", uid).get(0).get("name").getAsString());
        // Its menu's third entry makes it the new diary's background.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.background_settings_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored background id equals the id of the custom item just chosen.
        assertEquals(list.getAdapter().getItem(1).getId(), AppSettings.getInstance().getLastBackgroundId());
        assertTrue(AppSettings.getInstance().getLastBackgroundId() > 0);
        dialog.show();
        assertNotNull(addOwnPhoto(list, 2));
        assertNotNull(addOwnPhoto(list, 3));
        // Three custom photos reach the server, one record each, before the limit applies.
        assertEquals(3, server.held("wallpaper", uid).size());

        // A fourth one is for VIP members only: the picker stays shut.
        assertNull(addOwnPhoto(list, 4));
        assertEquals("升级会员", Stage.dialogTitle());
        assertEquals(3, server.held("wallpaper", uid).size());
    }

    @Test
    public void customBackgroundsEditedConfigGoesToTheServer() throws Exception {
        long uid = signInSynced("13800138044");
        BackgroundDialog dialog = shownEditorDialog();
        dialog.findViewById(R.id.tab_center).performClick();
        CustomRecyclerView list = dialog.findViewById(R.id.recycler_view_background);
        addOwnPhoto(list, 1);
        // The record's content is kept so the edit's effect can be checked after saving.
        String before = server.held("wallpaper", uid).get(0).get("content").getAsString();

        // Its menu's second entry opens the background editor; the status-bar option flips its dark flag, then 保存.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.preview_status_text).performClick();
        // The popup entry starts ConfigActivity, and the test builds it from that same intent so
        // it edits this background.
        android.content.Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, open).setup().get();
        Stage.click(config, R.id.tv_config);
        // The options dialog's list is laid out by hand, and position 1 is the status-bar option.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1600);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Stage.click(config, R.id.tv_save);
        // Saving first asks for confirmation in a dialog titled 保存配置, and the save goes through
        // only once its confirm button is clicked.
        assertEquals("保存配置", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        assertTrue(Stage.until(config::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit replaces the existing record rather than adding one, so there is still one
        // record, and its content has changed.
        assertEquals(1, server.held("wallpaper", uid).size());
        assertFalse(before.equals(server.held("wallpaper", uid).get(0).get("content").getAsString()));
    }
}
