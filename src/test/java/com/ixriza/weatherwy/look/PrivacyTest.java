/*
 * Tests the app lock PIN against a stub server started before each test. type() turns digits into
 * keypad positions and taps them. A PIN is set by typing it twice and is then checked both in
 * local settings and on the server. It is cleared through a confirm dialog. The tests also check
 * that a mismatched repeat saves nothing and that a user without a bound phone is sent to bind
 * one.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.bind.BindPhoneActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyActivity;
import com.ixriza.weatherwy.view.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppSettings;
import stubserver.ApiServer;

/** The app lock set, checked and cleared from Settings (the cold-start lock screen is tested elsewhere). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        // Waiting for background I/O first keeps the app's requests from running on after the
        // server is stopped.
        Stage.awaitNoIoRunning();
        server.stop();
    }

    private static SettingActivity settings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        // Idling lets the screen fill in its lock state text before tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types digits on the lock keypad (positions: 1-9, back, 0, delete). */
    private static void type(PrivacyActivity lock, String digits) {
        RecyclerView keypad = lock.findViewById(R.id.recyclerView);
        for (char c : digits.toCharArray()) {
            // '1' to '9' map to positions 0 to 8 through c - '1', and '0' maps to 10; for example
            // "2580" taps 1, 4, 7 and 10. The back and delete keys (9 and 11) are never produced,
            // and a non-digit gives a position with no holder.
            int position = c == '0' ? 10 : c - '1';
            // Measuring and laying out on every pass makes sure the key's holder exists before it
            // is looked up, even if the previous tap changed the list.
            keypad.measure(0, 0);
            keypad.layout(0, 0, 1080, 1920);
            keypad.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Idling after each key lets one digit's handling finish before the next digit is
            // typed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void setThenClearAppLockFromSettings() {
        // The uid is kept so the same user can be read back from the stub server.
        long uid = Stage.signIn(server, "13800138011", "secret12").getUid();
        SettingActivity settings = settings();
        TextView state = settings.findViewById(R.id.text_pwd);
        assertEquals("关", state.getText().toString());
        Stage.click(settings, R.id.linear_login); // 应用锁
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());

        PrivacyActivity lock = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        type(lock, "2580");
        // After four digits the header switches to asking for the PIN again.
        assertEquals("再次确认密码", ((TextView) lock.findViewById(R.id.header_text)).getText().toString());
        type(lock, "2580");
        // The screen finishes only after asynchronous work, so the test polls instead of asserting
        // at once.
        assertTrue(Stage.until(lock::isFinishing));
        assertEquals("2580", AppSettings.getInstance().getUser().getPrivacyPassword());
        assertEquals("2580", server.user(uid).get("privacyPassword").getAsString());
        // The same TextView read before the lock screen opened must now show on, so Settings
        // updates its existing view while the lock screen is in front.
        assertEquals("开", state.getText().toString()); // event 20

        Stage.click(settings, R.id.linear_login);
        assertEquals("关闭应用锁", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // Clearing stores the empty string, not null, both locally and on the server.
        assertTrue(Stage.until(() -> "关".contentEquals(state.getText())));
        assertEquals("", AppSettings.getInstance().getUser().getPrivacyPassword());
        assertEquals("", server.user(uid).get("privacyPassword").getAsString());
    }

    @Test
    public void mismatchedRepeatSetsNothingAndNoPhoneAsksToBind() {
        Stage.signIn(server, "13800138012", "secret12");
        PrivacyActivity lock = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)).setup().get();
        type(lock, "1111");
        // The second entry is the confirmation and differs from the first, so no PIN is saved.
        type(lock, "2222");
        assertEquals("2次输入不一致", ((TextView) lock.findViewById(R.id.header_text)).getText().toString());
        assertTrue(android.text.TextUtils.isEmpty(AppSettings.getInstance().getUser().getPrivacyPassword()));

        // a user without a bound phone is sent to bind one first
        Stage.signIn(server, "nophone@example.org", "secret12");
        SettingActivity signedOut = settings();
        Stage.click(signedOut, R.id.linear_login);
        assertEquals("请绑定手机号", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // Confirming the bind prompt starts the phone-binding screen.
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
