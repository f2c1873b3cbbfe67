/*
 * Robolectric tests that start each media screen through its own static launcher, then take the
 * started activity from Screens.startNext and check its views or intent. Media files are first
 * written under the app's files directory, in image_cache or video_cache, so the screens find them
 * locally. Stage.await and Stage.settle let background work finish before the assertions read
 * results.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;

import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.MediaCache;

/**
 * The editor's image button opens the picker; a diary image opens in the viewer; a diary
 * video held in the local cache plays from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    @Test
    public void pickerAndViewerOpen() throws Exception {
        // The callback ignores whatever is picked and the limit is 2; the test only checks that
        // the picker starts and stays open.
        ImageSelectorActivity.startWithLimit(Screens.host(), (paths, fromCamera, limitWarning) -> { }, 2);
        ImageSelectorActivity picker = Screens.startNext(ImageSelectorActivity.class);
        assertFalse(picker.isFinishing());

        // A real 40 by 30 PNG is written so the viewer has a decodable picture; its width of 40 is
        // what the wait below looks for.
        File image = new File(Screens.app().getFilesDir(), "image_cache/sea.png");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The viewer gets a one-item path list and is asked to show position 0.
        ImageActivity.launch(Screens.host(), new ArrayList<>(Arrays.asList(image.getPath())), 0);
        ImageActivity viewer = Screens.startNext(ImageActivity.class);
        assertFalse(viewer.isFinishing());
        assertEquals(0, viewer.getIntent().getIntExtra("index", 0));
        SubsamplingScaleImageView shown = viewer.findViewById(R.id.scale_image_view);
        Stage.await(() -> shown.getSWidth() == 40); // the viewer's tile decoder (an AsyncTask) has read the picture
    }

    @Test
    public void cachedVideoPlaysFromTheLocalCache() throws Exception {
        // The clip must exist in video_cache before launch so the player finds it by name alone.
        File video = new File(Screens.app().getFilesDir(), "video_cache/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        VideoPlayActivity.launchWithName(Screens.host(), "clip.mp4");
        VideoPlayActivity player = Screens.startNext(VideoPlayActivity.class);
        VideoView view = player.findViewById(R.id.frame_video_container);
        // The shadow records the path handed to the VideoView, so matching the cache file shows
        // playback came from there.
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        // The play icon is expected to be hidden once the clip is set.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.image_play).getVisibility());
    }

    /** A video opened by its address (the older editor's way) is saved to Movies under its own name by the download button. */
    @Test
    public void aVideoOpenedByItsAddressIsSavedByTheDownloadButton() throws Exception {
        Stage.gallery();
        File video = new File(Screens.app().getFilesDir(), "video_cache/walk.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The address is built by MediaCache for the same name, so it points at the cached file.
        VideoPlayActivity.launchWithUrl(Screens.host(), MediaCache.getVideoPath("walk.mp4"));
        VideoPlayActivity player = Screens.startNext(VideoPlayActivity.class);
        player.findViewById(R.id.image_download).performClick();
        // Settling lets the copy finish; equal lengths then show the whole file reached Movies
        // under its own name.
        Stage.settle();
        assertEquals(video.length(), new File(Environment.getExternalStorageDirectory(), "Movies/一刻/walk.mp4").length());
    }
}
