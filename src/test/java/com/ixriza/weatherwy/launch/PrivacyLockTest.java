/*
 * Sets up a signed-in user with a four-digit privacy password, then checks the lock screen that a
 * cold start through LaunchTest.launch() lands on. Setup runs LaunchTest's first start, signs in
 * and sets the code on the password screen, where type() enters it twice on the keypad. Tests then
 * press keys on the lock's own keypad and step through the next activities with
 * LaunchTest.idleAndNext and start, to see whether HomeActivity follows and whether the lock
 * holds.
 */
package com.ixriza.weatherwy.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.launch.LaunchActivity;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyLockActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.util.AppSettings;
import stubserver.ApiServer;

/** The app lock on a cold start, for a stored user who set a privacy password. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyLockTest {

    private ApiServer server;

    @Before
    public void storedUserWithLock() throws Exception {
        server = Stage.server();
        // The first start has to happen before signing in, so the later launches in each test are
        // not first starts.
        LaunchTest.launch(); // after a first start
        Stage.signIn(server, "13800138000", "secret12");
        // The lock is set on its screen (Settings › privacy password): the code, then the same code again.
        Activity set = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Eight digits are the code followed by its confirmation. The screen finishes once both
        // halves match, and the next line waits for that.
        type(set, R.id.recyclerView, "12341234");
        Stage.await(set::isFinishing);
        // Only the four-digit code is stored, not the doubled entry.
        assertEquals("1234", AppSettings.getInstance().getUser().getPrivacyPassword());
    }

    @After
    public void stopServer() {
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    /** Types the digits on a code keypad (a 3-column grid: 1-9, reset, 0, delete). */
    private static void type(Activity screen, int keypadId, String digits) {
        RecyclerView keypad = screen.findViewById(keypadId);
        for (char c : digits.toCharArray()) {
            // Keys '1' to '9' sit at positions 0 to 8 (c minus '1'), and '0' sits at 10, past the
            // reset key at 9. For example, '4' gives 3. This relies on setup() having laid the
            // grid out, so that findViewHolderForAdapterPosition finds a bound holder.
            int position = c == '0' ? 10 : c - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    @Test
    public void coldStartShowsTheLockAndTheRightPasswordPassesIt() {
        Activity lock = LaunchTest.launch();
        assertTrue(lock instanceof PrivacyLockActivity);

        // The lock screen's keypad has a different view id from the password screen's, but the
        // same layout.
        type(lock, R.id.habit_recycler_view, "1234");
        // The right code finishes the lock at once, with no looper idling, and the next activity
        // queued after it is HomeActivity.
        assertTrue(lock.isFinishing());
        assertTrue(LaunchTest.start(LaunchTest.idleAndNext(lock)) instanceof HomeActivity);
    }

    @Test
    public void wrongPasswordKeepsTheLock() {
        Activity lock = LaunchTest.launch();
        assertTrue(lock instanceof PrivacyLockActivity);

        type(lock, R.id.habit_recycler_view, "4321");
        assertFalse(lock.isFinishing());
        // A null here means the wrong code started no activity.
        assertNull(LaunchTest.idleAndNext(lock));
        assertEquals("密码错误", ((TextView) lock.findViewById(R.id.third_text)).getText().toString());

        // Back does not close the lock, so it cannot be dismissed without the code.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
    }

    @Test
    public void relaunchFromInsideTheAppSkipsTheLock() {
        Activity lock = LaunchTest.launch();
        type(lock, R.id.habit_recycler_view, "1234");
        Activity home = LaunchTest.start(LaunchTest.idleAndNext(lock));
        // A relaunch from inside the app goes through LaunchActivity again. The activity after it
        // is HomeActivity directly, with no lock screen in between.
        LaunchActivity.start(home);
        Activity relaunch = LaunchTest.start(LaunchTest.idleAndNext(home));
        assertTrue(LaunchTest.start(LaunchTest.idleAndNext(relaunch)) instanceof HomeActivity);
    }

    @Test
    public void fingerprintTurnedOnInSecurityUnlocksTheColdStart() {
        // The fake sensor needs the permission, the system feature, detected hardware and one
        // enrolled fingerprint before the app offers fingerprint unlock.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Tapping this row on the security screen turns fingerprint unlock on for the stored user.
        Stage.click(Robolectric.buildActivity(SecurityActivity.class).setup().get(), R.id.fl_scan);
        // What WeatherApplication.onCreate records at the next process start once the agreement is accepted.
        AppSettings.getInstance().setFirstPageDone(true);

        Activity lock = LaunchTest.launch();
        assertTrue(lock instanceof PrivacyLockActivity);
        // The hint view is looked up by its raw resource id; its text changes with each result the
        // sensor reports.
        assertEquals("使用指纹解锁", ((TextView) lock.findViewById(2131297659)).getText().toString());
        // Sensor callbacks drive the lock directly: a failure only changes the hint, and a later
        // success unlocks.
        sensor.authenticationFails();
        assertEquals("指纹验证失败", ((TextView) lock.findViewById(2131297659)).getText().toString());
        sensor.authenticationSucceeds();
        // After a success the lock finishes asynchronously, so this polls until it does.
        assertTrue(Stage.until(lock::isFinishing));
        assertTrue(LaunchTest.start(LaunchTest.idleAndNext(lock)) instanceof HomeActivity);
    }
}
