/*
 * Starts the app the way the launcher does and follows the chain of activities it opens, then
 * checks where a fresh install, a signed-in user and the consent dialog lead. launch() is the
 * shared driver: it builds LaunchActivity, idles the main looper and starts each activity intent
 * the previous activity queued until none is left. idleAndNext and start are split out so
 * PrivacyLockTest can step through the chain one activity at a time. texts gathers the visible
 * text of a view tree, so page content can be checked without knowing view ids. App settings carry
 * over between launch() calls within a test, so a later launch sees the state an earlier one left.
 */
package com.ixriza.weatherwy.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.launch.LaunchActivity;
import com.ixriza.weatherwy.view.login.ProtocolDialog;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.main.MainActivity;
import com.ixriza.weatherwy.view.main.MainFragment;
import com.ixriza.weatherwy.view.main.calendar.CalendarTimelineFragment;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineFragment;
import com.ixriza.weatherwy.view.main.user.UserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.paging.CachedFragmentAdapter;
import app.util.AppSettings;
import app.util.MediaCache;
import diary.DiaryUtils;
import stubserver.ApiServer;

/** Process start, launcher routing to the home shell with its three pages, the consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh stub API server, which stopServer shuts down again.
        server = Stage.server();
    }

    @After
    public void stopServer() {
        // Waiting for any running sync first keeps a sync from being left calling a server that
        // has already stopped.
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    /**
     * Starts LaunchActivity as the launcher does and follows each activity it starts (not system requests such as
     * a permission's); returns the last.
     */
    static Activity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends, so LaunchActivity
        // sees a normal cold start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // The loop ends when nothing more is queued, or when the queued intent has no component.
        // An implicit request such as a permission prompt is not an activity class to build, and
        // it ends the chain there.
        for (Intent next; (next = idleAndNext(activity)) != null && next.getComponent() != null; ) {
            activity = start(next);
        }
        return activity;
    }

    static Intent idleAndNext(Activity activity) {
        // idleFor advances the simulated clock by two seconds, so tasks posted with a delay inside
        // that window run, along with the activity starts they make.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes the intent it returns from the queue, so each started
        // activity is followed only once and a second call sees the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Activity start(Intent intent) {
        try {
            // The class named by the intent's component is loaded and checked to be an Activity,
            // then built with that same intent so its extras reach onCreate.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an AssertionError, so it fails the test rather than
            // needing a throws clause on every caller.
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the tree depth-first and collects text in layout order. A view that is not VISIBLE is
     * skipped with all its children, so text inside a hidden group never counts even if the child
     * itself is visible.
     */
    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    @Test
    public void freshInstallReachesHomeWithItsThreePages() {
        Activity activity = launch();

        assertTrue(activity instanceof HomeActivity);
        assertFalse(AppSettings.getInstance().isFirstInstall());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        CachedFragmentAdapter adapter = (CachedFragmentAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        // The pager has three pages, and the middle one, the diary timeline at index 1, is
        // selected on arrival.
        assertEquals(1, pager.getCurrentItem());
        Fragment calendar = adapter.getItem(0), diaries = adapter.getItem(1), me = adapter.getItem(2);
        assertTrue(calendar instanceof CalendarTimelineFragment);
        assertTrue(diaries instanceof DiaryTimelineFragment);
        assertTrue(me instanceof UserFragment);
        // Every page must be added and shown, not just the selected one, so all three fragments
        // are attached at start.
        for (Fragment page : adapter.getFragments()) {
            assertTrue(page.isAdded());
            assertTrue(page.getView().isShown());
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2, and the +1 yields a header like the year
        // followed by 年3月.
        String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        // The full list of texts is the failure message, so a mismatch shows what the calendar
        // page displayed.
        assertTrue(texts(calendar.getView(), new ArrayList<>()).toString(),
                texts(calendar.getView(), new ArrayList<>()).stream().anyMatch(t -> t.startsWith(month)));
        // Nobody is signed in on a fresh install, so the user page shows 未登录.
        assertTrue(texts(me.getView(), new ArrayList<>()).contains("未登录"));

        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }

    /** An exception that nothing catches (the handler that WeatherApplication installs) opens the crash screen: an activity that the manifest declares. */
    @Test
    public void anUncaughtExceptionOpensADeclaredCrashScreen() throws InterruptedException {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // join returns only after the thread has died, which includes running the
        // uncaught-exception handler, so the crash screen's start is already queued when it is
        // read.
        crashing.start();
        crashing.join();
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // resolveActivity returns null for a component the package manager does not know, so this
        // fails if the handler starts a class that is not declared.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(crash, 0));
    }

    /** The editor's and reader's pages (html.zip) and the bundled images (image.zip) are unpacked at the first start. */
    @Test
    public void freshInstallUnpacksTheEditorAndReaderPages() {
        Activity activity = launch();

        // The unpacking runs in the background, and this flag turns true only once it is done, so
        // the file checks below wait for it.
        Stage.await(() -> AppSettings.getInstance().isHtmlEditViewV22());
        // The directories come back as file URIs, so they are turned into Files before checking
        // that the entry page exists as a regular file.
        assertTrue(new File(URI.create(DiaryUtils.getEditFileDir(activity))).isFile());
        assertTrue(new File(URI.create(DiaryUtils.getPreviewFileDir(activity))).isFile());
        // One known entry of the bundled image archive is checked as a sign that the images were
        // unpacked.
        assertTrue(MediaCache.hasImageFile("img_android_6_8c9e57e6600906320b8be699e9a5ab35.jpeg"));
    }

    @Test
    public void loggedInUserWithTreeHoleOnGetsTheMainShell() {
        launch(); // after a first start
        // Signing in after the first start and turning the setting on below sets up the state that
        // routes the next launch to MainActivity.
        Stage.signIn(server, "13800138001", "secret12");
        AppSettings.getInstance().setTreeHoleEnabled(true);
        // The dialog count taken here means only dialogs shown by the second launch are checked
        // for a consent dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();

        Activity activity = launch();

        assertTrue(activity instanceof MainActivity);
        // MainActivity's pager has its own id, and its middle page is MainFragment rather than the
        // diary timeline.
        CachedFragmentAdapter adapter = (CachedFragmentAdapter) ((ViewPager) activity.findViewById(R.id.main_view_pager)).getAdapter();
        assertTrue(adapter.getItem(0) instanceof CalendarTimelineFragment);
        assertTrue(adapter.getItem(1) instanceof MainFragment);
        assertTrue(adapter.getItem(2) instanceof UserFragment);
        for (Fragment page : adapter.getFragments()) {
            assertTrue(page.getView().isShown());
        }
        // A signed-in user is not asked for consent.
        assertTrue(ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size()).stream()
                .noneMatch(d -> d instanceof ProtocolDialog));
    }

    @Test
    public void consentDialogShowsUntilAccepted() {
        // On a fresh install the consent dialog is shown over HomeActivity and is the latest
        // dialog.
        HomeActivity home = (HomeActivity) launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());

        // Refusing closes the app and keeps the dialog for the next start.
        dialog.findViewById(R.id.dialog_protocol_disagree).performClick();
        assertTrue(home.isFinishing());
        // isFuEnabled stays true after a refusal and turns false only after acceptance below,
        // matching whether the dialog comes back at the next start.
        assertTrue(AppSettings.getInstance().isFuEnabled());
        launch();
        Dialog again = ShadowDialog.getLatestDialog();
        // The next launch shows a new dialog instance rather than reusing the refused one.
        assertNotSame(dialog, again);
        assertTrue(again instanceof ProtocolDialog && again.isShowing());

        // Accepting lets the next starts through without it.
        again.findViewById(R.id.dialog_protocol_agree).performClick();
        assertFalse(again.isShowing());
        assertFalse(AppSettings.getInstance().isFuEnabled());
        assertTrue(launch() instanceof HomeActivity);
        // The latest dialog is still the accepted one, so the third launch showed no consent
        // dialog at all.
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePrivacyPolicy() {
        HomeActivity home = (HomeActivity) launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_protocol_content);
        Spanned text = (Spanned) content.getText();
        // The spans come back in text order, so the first is the agreement link and the second is
        // the privacy link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking a span starts an activity whose url extra names the page to show, and the next
        // line takes that intent off the queue.
        links[0].onClick(content);
        assertEquals("http://static.weatherapp.example/file/useragreement.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(content);
        assertEquals("http://static.weatherapp.example/file/privacy_h5.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }
}
