package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.selector.PicturePreviewActivity;
import com.ixriza.weatherwy.view.video.VideoCutActivity;
import com.ixriza.weatherwy.view.video.Video;
import com.ixriza.weatherwy.view.video.VideoPickerActivity;
import com.ixriza.weatherwy.view.video.VideoPickerConfig;
import com.ixriza.weatherwy.widget.media.ImagePickerActivity;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;
import com.lyrebirdstudio.croppylib.main.CroppyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.data.AppDatabase;
import stubserver.ApiServer;

/**
 * The editor's media taps (the page's part, through EditorJsBridge) open the image and video pickers,
 * which list what the system's media store holds; the picked image, cropped (Croppy stand-in) or not, and the trimmed
 * video (cut by the FFmpeg stand-in, i.e. /usr/bin/ffmpeg) end up as MediaRes rows of the diary and files in its
 * caches; a diary image opens in the viewer and is saved to Pictures. Then the limits: login, the non-VIP caps, the
 * picker's count, the 5-minute clip limit and the 1 s to 60 s trim window, and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = Stage.server();
        Stage.gallery();
        shadowOf(Screens.app()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A test-pattern MP4 of the given length made by the machine's ffmpeg, registered in the media store. */
    private static void video(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=64x64:rate=10", "-pix_fmt", "yuv420p", "-g", "10", file.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, ffmpeg.waitFor());
        Stage.store(file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, seconds * 1000L);
    }

    /** A media file's length in seconds, as ffprobe reads it. */
    private static double seconds(String path) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        ffprobe.waitFor();
        return Double.parseDouble(out);
    }

    /** Drags the trim bar's end handle (below the band; a whole clip spans the screen less 22dp each side) to x. */
    private static void dragEnd(View seek, int x) {
        int y = seek.getHeight() - 1;
        int from = seek.getResources().getDisplayMetrics().widthPixels - Math.round(44 * seek.getResources().getDisplayMetrics().density);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until each tile of the trim screen's frame strip holds a decoded frame, which the decoder posts from its thread (until then a tile holds the clip's cover, which a gallery clip lacks). */
    private static VideoCutActivity framed(VideoCutActivity cut) {
        BaseRecyclerAdapter<?> strip = (BaseRecyclerAdapter<?>) ((RecyclerView) cut.findViewById(R.id.photoRecyclerView)).getAdapter();
        Stage.await(() -> strip.getDataList().stream().allMatch(tile -> ReflectionHelpers.callInstanceMethod(tile, "getPath") != null));
        return cut;
    }

    private static MEditorWebView page(ClassicsEditActivity editor) {
        return editor.findViewById(R.id.web_view);
    }

    /** Saves the diary as the page's save does and returns the media rows attached to the saved diary. */
    private static List<MediaRes> saveAndReadMedia(ClassicsEditActivity editor, String title) throws Exception {
        page(editor).getInterface().onSave(true, false, false, title, "<p>media</p>", "media", "media", "");
        Stage.settle();
        String localId = Screens.rows("ResDiary", "title='" + title + "'").get(0).getLocalId();
        return AppDatabase.getInstance().query("MediaRes", MediaRes.class, "muid='" + localId + "'", null, null, 0, 0);
    }

    /** The item view at the position, after laying the list out. */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anImagePickedFromTheStoreIsAttachedToTheDiary() throws Exception {
        Stage.image("sea.png", 40, 30);
        Stage.localUser(4242, 0);
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);

        page(editor).getInterface().onAddImageGroup(4); // the page's add-image tap on an empty group
        Stage.settle();
        ImageSelectorActivity picker = Screens.startNext(ImageSelectorActivity.class);
        item(picker.findViewById(R.id.color_list), 1).performClick(); // 0 is the camera tile
        Stage.settle();
        picker.findViewById(R.id.app_title).performClick(); // 添加(1项)
        Stage.settle();
        PicturePreviewActivity preview = Screens.startNext(PicturePreviewActivity.class);
        preview.findViewById(R.id.tv_confirm).performClick();
        Stage.settle();

        List<MediaRes> rows = saveAndReadMedia(editor, "Sea");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getFilePath().contains("/image_cache/"));
        assertTrue(new File(rows.get(0).getFilePath()).length() > 0);
    }

    @Test
    public void aCustomBackgroundPickedInTheEditorIsCroppedToTheChosenRatio() throws Exception {
        Stage.image("wide.png", 80, 40);
        Stage.signIn(server, "13800138063", "secret12"); // custom backgrounds are kept on the server
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        java.lang.reflect.Field field = ClassicsEditActivity.class.getDeclaredField("backgroundDialog");
        field.setAccessible(true);
        BackgroundDialog dialog = (BackgroundDialog) field.get(editor);
        dialog.show(); // as the add panel's 背景 row shows it
        Stage.settle();
        item(dialog.findViewById(R.id.recycler_view_background), 0).performClick(); // the add tile
        Stage.settle();

        ImageSelectorActivity picker = Screens.startNext(ImageSelectorActivity.class);
        item(picker.findViewById(R.id.color_list), 1).performClick(); // one image: straight to the cropper
        Stage.settle();
        android.content.Intent cropIntent = shadowOf(Screens.app()).getNextStartedActivity();
        CroppyActivity crop = Robolectric.buildActivity(CroppyActivity.class, cropIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).getChildAt(4).performClick(); // 3:4
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick(); // done
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Stage.settle();

        List<MediaRes> saved = AppDatabase.getInstance().query("MediaRes", MediaRes.class, "modt=5", null, null, 0, 0);
        assertEquals(1, saved.size());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.get(0).getFilePath(), bounds);
        assertEquals(30, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
    }

    /** Picks the list's one image, which opens the cropper, and crops it while the picker page is recreated (a rotation). */
    private static void cropWhileRecreated(ActivityController<? extends android.app.Activity> picker) {
        Stage.settle();
        item(picker.get().findViewById(R.id.color_list), 1).performClick(); // one image: straight to the cropper
        Stage.settle();
        android.content.Intent cropIntent = shadowOf(Screens.app()).getNextStartedActivity();
        CroppyActivity crop = Robolectric.buildActivity(CroppyActivity.class, cropIntent).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2)).getChildAt(1).performClick(); // done
        picker.recreate();
        shadowOf(picker.get()).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Stage.settle();
    }

    /** The cropper returns to a picker page recreated meanwhile (a rotation), whose launch settings are gone: it closes. */
    @Test
    public void aCropResultReachingARecreatedPickerClosesIt() throws Exception {
        Stage.image("wide.png", 80, 40);
        ImageSelectorActivity.startWithSize(Screens.host(), (files, original, position) -> { }, false, false, true);
        ActivityController<ImageSelectorActivity> picker =
                Robolectric.buildActivity(ImageSelectorActivity.class, shadowOf(Screens.app()).getNextStartedActivity()).setup();
        cropWhileRecreated(picker);
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void aVideoPickedAndTrimmedIsAttachedToTheDiary() throws Exception {
        video("walk.mp4", 4);
        Stage.localUser(4242, 0);
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);

        page(editor).getInterface().onAddVideoGroup(4); // the page's add-video tap
        Stage.settle();
        VideoPickerActivity picker = Screens.startNext(VideoPickerActivity.class);
        Screens.pauseForGuard();
        item(picker.findViewById(R.id.recycler_image), 0).performClick();
        Stage.settle();
        VideoCutActivity cut = framed(Screens.startNext(VideoCutActivity.class));
        View seek = cut.findViewById(R.id.seekView);
        dragEnd(seek, seek.getWidth() / 2); // keep the first half
        cut.findViewById(R.id.export).performClick();
        Stage.settle();

        List<MediaRes> rows = saveAndReadMedia(editor, "Walk");
        assertEquals(2, rows.size()); // the clip and its cover
        MediaRes clip = rows.stream().filter(r -> r.getFilePath().endsWith(".mp4")).findFirst().get();
        assertTrue(clip.getFilePath().contains("/video_cache/"));
        assertEquals(2.0, seconds(clip.getFilePath()), 0.6); // the first half of 4 s, cut at whole seconds on key frames
    }

    @Test
    public void mediaStaysShutForLoggedOutAndNonVipUsersAtTheirLimits() throws Exception {
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity loggedOut = Screens.startNext(ClassicsEditActivity.class);
        page(loggedOut).getInterface().onAddImageGroup(4);
        Stage.settle();
        assertEquals("未登录", Stage.dialogTitle());
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());

        Stage.localUser(4242, 0);
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        page(editor).getInterface().onAddImageGroup(0); // a full group of 4
        Stage.settle();
        assertEquals("分组最多只能添加4个图片或视频", ShadowToast.getTextOfLatestToast());
        page(editor).getInterface().onImageChange(2, "a.jpg"); // the page reports 2 images in the diary
        page(editor).getInterface().onAddImageGroup(4);
        Stage.settle();
        assertEquals("开通会员", Stage.dialogTitle());
        page(editor).getInterface().onVideoChange(1, "a.mp4"); // and 1 video
        page(editor).getInterface().onAddVideoGroup(4);
        Stage.settle();
        assertEquals("开通会员", Stage.dialogTitle());
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void theImagePickerStopsAtItsLimitAndHandsBackTheSelection() throws Exception {
        Stage.image("a.png", 20, 20);
        Stage.image("b.png", 20, 20);
        Stage.image("c.png", 20, 20);
        Stage.localUser(4242, 1); // a VIP with 1 image in the diary taps a group with 2 places left
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        page(editor).getInterface().onImageChange(1, "a.jpg");
        page(editor).getInterface().onAddImageGroup(2);
        Stage.settle();
        ImageSelectorActivity picker = Screens.startNext(ImageSelectorActivity.class);
        RecyclerView grid = picker.findViewById(R.id.color_list);
        for (int position = 1; position <= 3; position++) {
            item(grid, position).performClick();
            Stage.settle();
        }
        assertEquals("最多只能选择 2 张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("添加(2项)", ((TextView) picker.findViewById(R.id.app_title)).getText().toString());
        picker.findViewById(R.id.app_title).performClick(); // two or more go straight back to the editor
        Stage.settle();
        assertTrue(picker.isFinishing());
        assertEquals(2, saveAndReadMedia(editor, "Three").size());
    }

    /** Opens the video picker as the editor does and taps the clip at the position (newest first). */
    private static void tapClip(VideoPickerConfig.OnVideosSelectedListener listener, int position) throws Exception {
        VideoPickerActivity.start(Screens.host(), listener);
        VideoPickerActivity picker = Screens.startNext(VideoPickerActivity.class);
        Screens.pauseForGuard();
        item(picker.findViewById(R.id.recycler_image), position).performClick();
        Stage.settle();
    }

    /** The video picker's 文件夹 tab shows the folders of the phone's videos in place of all the clips. */
    @Test
    public void theVideoPickersFolderTabShowsTheFolders() throws Exception {
        video("walk.mp4", 1);
        VideoPickerActivity.start(Screens.host(), (videos, multi, max) -> { });
        VideoPickerActivity picker = Screens.startNext(VideoPickerActivity.class);
        picker.findViewById(R.id.footer_text).performClick();
        RecyclerView folders = picker.findViewById(R.id.second_list);
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.recycler_image).getVisibility());
        assertEquals("全部视频", ((TextView) item(folders, 0).findViewById(R.id.folderName)).getText().toString());
        assertEquals("Movies", ((TextView) item(folders, 1).findViewById(R.id.folderName)).getText().toString());
    }

    @Test
    public void clipsOverFiveMinutesAreRefusedAndTheTrimKeepsOneSecondToOneMinute() throws Exception {
        video("long.mp4", 70);
        video("short.mp4", 4);
        video("huge.mp4", 301);
        List<List<Video>> picked = new java.util.ArrayList<>();
        VideoPickerConfig.OnVideosSelectedListener listener = (videos, multi, max) -> picked.add(videos);

        tapClip(listener, 0);
        assertEquals("视频剪辑超过5分钟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());

        tapClip(listener, 2);
        framed(Screens.startNext(VideoCutActivity.class)).findViewById(R.id.export).performClick(); // the window as it opens
        Stage.settle();
        assertEquals(60.0, seconds(picked.get(0).get(0).getPath()), 0.6);

        tapClip(listener, 1);
        VideoCutActivity cut = framed(Screens.startNext(VideoCutActivity.class));
        dragEnd(cut.findViewById(R.id.seekView), 0); // the end handle all the way to the start
        cut.findViewById(R.id.export).performClick();
        Stage.settle();
        assertEquals(1.0, seconds(picked.get(1).get(0).getPath()), 0.6);

        tapClip(listener, 1);
        framed(Screens.startNext(VideoCutActivity.class)).findViewById(R.id.close).performClick(); // cancel
        Stage.settle();
        assertEquals(2, picked.size());
    }

    @Test
    public void aDiaryImageLongPressedInTheEditorOpensInTheViewerAndSavesToPictures() throws Exception {
        File image = new File(Screens.app().getFilesDir(), "image_cache/img_android_0_sea.png");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        Screens.pauseForGuard();
        page(editor).getInterface().onImageLongClick("", image.getName(), 0); // the page's long press on the image
        Stage.settle();
        ImageActivity viewer = Screens.startNext(ImageActivity.class);
        viewer.findViewById(R.id.btn_download).performClick();
        Stage.settle();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/一刻/" + image.getName()); // where the media store keeps it
        assertEquals(image.length(), saved.length());
    }

    /** The cropper returns to an image picker recreated meanwhile (a rotation): the crop still reaches the caller. */
    @Test
    public void aCropReturningToARecreatedImagePickerReachesTheCaller() throws Exception {
        Stage.image("wide.png", 80, 40);
        shadowOf(Screens.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        String[] picked = {null};
        ImagePickerActivity.launchWithSize(Screens.host(), (paths, original, position) -> picked[0] = paths[0], false, false, true);
        ActivityController<ImagePickerActivity> picker =
                Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(Screens.app()).getNextStartedActivity()).setup();
        cropWhileRecreated(picker);
        assertTrue(new File(picked[0]).length() > 0);
        assertTrue(picker.get().isFinishing());
    }
}
