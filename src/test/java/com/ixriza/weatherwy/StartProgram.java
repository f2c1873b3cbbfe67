package com.ixriza.weatherwy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.weatherwy.view.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * The start (README): does the host's part. Robolectric creates WeatherApplication from the manifest; this starts
 * LaunchActivity as the launcher does, follows each activity that it starts, then prints the screen reached (its
 * activity and visible texts) and saves a PNG of it as target/start-screen.png. The app's API points at the
 * stand-in server, started here on loopback. Run with: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Stage.server also points the app's API and upload URLs at this server, so it has to run
        // before any activity is built.
        ApiServer server = Stage.server();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
            for (int hops = 0; hops < 10; hops++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // getNextStartedActivity takes the recorded intent off the queue; null means the
                // current screen started nothing, which ends the walk.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                // The started component's class name is loaded by reflection, so any activity can
                // be built with the intent it was given.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            // A last idle lets the final screen's posted work run before its views are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Screen reached: " + activity.getClass().getName());
            System.out.println("Visible texts: " + texts);
            savePng(root, new File("target/start-screen.png"));
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePng(View root, File file) throws Exception {
        // Falls back to 1080 by 1920 when the root has no laid-out size, because createBitmap
        // rejects zero dimensions.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
