/*
 * Exercises the registration and password-reset screens against a local ApiServer, reading sent
 * codes back through lastCode. E-mail registration must sign the user in and then refuse the same
 * address. Phone registration uses the server's SMS code only after StartupManager has loaded the
 * server switches; without them, the code request never reaches this server. The reset tests send
 * an e-mailed captcha, refuse a wrong code and accept the right one. They also check that a second
 * reset screen can send a code again after the first screen is destroyed.
 */
package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.register.RegisterActivity;
import com.ixriza.weatherwy.view.reset.ResetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppSettings;
import app.util.StartupManager;
import stubserver.ApiServer;

/** Register by e-mail, or by phone with the server's SMS code (Mob's stand-in cannot be reached), and reset the password by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest {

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
     * Opens a register screen and ticks its privacy box, the step every test here takes before
     * filling in the form.
     */
    private static RegisterActivity register() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Stage.click(activity, R.id.image_privacy);
        return activity;
    }

    @Test
    public void emailRegistrationSignsInAndTheSameAddressIsRefusedAfterwards() {
        RegisterActivity first = register();
        Stage.type(first, R.id.edit_email, "new@example.org");
        Stage.type(first, R.id.edit_pwd, "pass1234");
        Stage.click(first, R.id.btn_register);
        assertTrue(Stage.until(first::isFinishing));
        long uid = AppSettings.getInstance().getUser().getUid();
        // The uid comes from the user the finished screen left in AppSettings, and it is used to
        // look up the record on the server.
        assertEquals("new@example.org", server.user(uid).get("email").getAsString());

        RegisterActivity again = register();
        Stage.type(again, R.id.edit_email, "new@example.org");
        Stage.type(again, R.id.edit_pwd, "other123");
        Stage.click(again, R.id.btn_register);
        assertTrue(Stage.until(() -> "该邮箱已经注册".equals(Net.toast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void phoneRegistrationUsesTheServersSmsCodeOnceTheSwitchIsLoaded() {
        StartupManager.loadFuncSwitchAsync();  // as LaunchPresenter does at the start: the server's switches
        // The switch is loaded asynchronously, so the test waits until AppSettings reports server
        // SMS as enabled before opening the screen.
        assertTrue(Stage.until(() -> AppSettings.getInstance().isServerSmsEnabled()));
        RegisterActivity activity = register();
        // Switches the form from e-mail to phone, which brings in the phone field used next.
        Stage.click(activity, R.id.btn_register_type);
        Stage.type(activity, R.id.edit_phone, "13700137000");
        Stage.type(activity, R.id.edit_pwd, "pass1234");
        Stage.type(activity, R.id.edit_code, "000000");
        Stage.click(activity, R.id.btn_register);
        // A code typed before one was requested is refused locally, so the toast is read without
        // waiting.
        assertEquals("请先获取验证码", Net.toast());
        Stage.click(activity, R.id.text_code);
        assertTrue(Stage.until(() -> "获取成功".equals(Net.toast())));
        // The code the server recorded for this number replaces the 000000 typed earlier.
        Stage.type(activity, R.id.edit_code, server.lastCode("13700137000"));
        Stage.click(activity, R.id.btn_register);
        assertTrue(Stage.until(activity::isFinishing));
        assertEquals("13700137000", server.user(AppSettings.getInstance().getUser().getUid()).get("phone").getAsString());
    }

    @Test
    public void withoutTheServerSwitchTheCodeGoesThroughMobWhichCannotBeReached() {
        RegisterActivity activity = register();
        Stage.click(activity, R.id.btn_register_type);
        Stage.type(activity, R.id.edit_phone, "13700137001");
        Stage.click(activity, R.id.text_code);
        assertTrue(Stage.until(() -> Net.toast().startsWith("SMS service not reachable")));
        // Neither the send request nor a stored code appears on this server, so the code request
        // went elsewhere.
        assertFalse(server.requests().contains("auth/phone/register/send_sms"));
        assertEquals(null, server.lastCode("13700137001"));
    }

    @Test
    public void passwordIsResetWithTheEmailedCaptchaAndAWrongCodeIsRefused() {
        server.registerUser(null, "ann@example.org", "old-pass1");
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        Stage.type(reset, R.id.third_edit_text, "ann@example.org");
        Stage.click(reset, R.id.title_text_2);
        assertTrue(Stage.until(() -> "获取成功".equals(Net.toast())));
        String code = server.lastCode("ann@example.org");
        assertNotNull(code);
        Stage.type(reset, R.id.fourth_edit_text, "new-pass2");
        // Picks a code that is sure to differ from the real one: if the server sent 111111 the
        // test types 222222, and otherwise it types 111111.
        Stage.type(reset, R.id.first_edit_text, code.equals("111111") ? "222222" : "111111");
        Stage.click(reset, R.id.footer_text_4);
        assertTrue(Stage.until(() -> "验证码错误".equals(Net.toast())));
        Stage.type(reset, R.id.first_edit_text, code);
        Stage.click(reset, R.id.footer_text_4);
        assertTrue(Stage.until(reset::isFinishing));

        // Logging in with the new password shows that the reset reached the server.
        assertTrue(Stage.until(Stage.login("ann@example.org", "new-pass2")::isFinishing));
    }

    /** A code asked for on a reset screen that was left before its countdown ended can be asked for again on a new one. */
    @Test
    public void aNewResetScreenSendsAnotherCodeWhileTheOldCountdownRan() {
        server.registerUser(null, "bo@example.org", "old-pass1");
        org.robolectric.android.controller.ActivityController<ResetActivity> left = Robolectric.buildActivity(ResetActivity.class).setup();
        Stage.type(left.get(), R.id.third_edit_text, "bo@example.org");
        Stage.click(left.get(), R.id.title_text_2);
        assertTrue(Stage.until(() -> "获取成功".equals(Net.toast())));
        // The first screen is taken through pause, stop and destroy while its countdown is still
        // running.
        left.pause().stop().destroy();
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        Stage.type(reset, R.id.third_edit_text, "bo@example.org");
        Stage.click(reset, R.id.title_text_2);
        // Two captcha requests in the server's log show that the old countdown did not hold back
        // the new screen.
        assertTrue(Stage.until(() -> java.util.Collections.frequency(server.requests(), "auth/email/captcha") == 2));
    }
}
