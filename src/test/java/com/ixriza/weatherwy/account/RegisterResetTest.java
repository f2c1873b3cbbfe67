package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** Jobs 45 and 46: register by e-mail, or by phone with the server's SMS code (Mob's stand-in cannot be reached), and reset the password by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Net.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RegisterActivity register() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Net.click(activity, R.id.image_privacy);
        return activity;
    }

    @Test
    public void emailRegistrationSignsInAndTheSameAddressIsRefusedAfterwards() {
        RegisterActivity first = register();
        Net.type(first, R.id.edit_email, "new@example.org");
        Net.type(first, R.id.edit_pwd, "pass1234");
        Net.click(first, R.id.btn_register);
        assertTrue(Net.until(first::isFinishing));
        long uid = AppSettings.getInstance().getUser().getUid();
        assertEquals("new@example.org", server.user(uid).get("email").getAsString());

        RegisterActivity again = register();
        Net.type(again, R.id.edit_email, "new@example.org");
        Net.type(again, R.id.edit_pwd, "other123");
        Net.click(again, R.id.btn_register);
        assertTrue(Net.until(() -> "该邮箱已经注册".equals(Net.toast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void phoneRegistrationUsesTheServersSmsCodeOnceTheSwitchIsLoaded() {
        StartupManager.loadFuncSwitchAsync();  // as LaunchPresenter does at the start: the server's switches
        assertTrue(Net.until(() -> AppSettings.getInstance().isServerSmsEnabled()));
        RegisterActivity activity = register();
        Net.click(activity, R.id.btn_register_type);
        Net.type(activity, R.id.edit_phone, "13700137000");
        Net.type(activity, R.id.edit_pwd, "pass1234");
        Net.type(activity, R.id.edit_code, "000000");
        Net.click(activity, R.id.btn_register);
        assertEquals("请先获取验证码", Net.toast());
        Net.click(activity, R.id.text_code);
        assertTrue(Net.until(() -> "获取成功".equals(Net.toast())));
        Net.type(activity, R.id.edit_code, server.lastCode("13700137000"));
        Net.click(activity, R.id.btn_register);
        assertTrue(Net.until(activity::isFinishing));
        assertEquals("13700137000", server.user(AppSettings.getInstance().getUser().getUid()).get("phone").getAsString());
    }

    @Test
    public void withoutTheServerSwitchTheCodeGoesThroughMobWhichCannotBeReached() {
        RegisterActivity activity = register();
        Net.click(activity, R.id.btn_register_type);
        Net.type(activity, R.id.edit_phone, "13700137001");
        Net.click(activity, R.id.text_code);
        assertTrue(Net.until(() -> Net.toast().startsWith("SMS service not reachable")));
        assertFalse(server.requests().contains("auth/phone/register/send_sms"));
        assertEquals(null, server.lastCode("13700137001"));
    }

    @Test
    public void passwordIsResetWithTheEmailedCaptchaAndAWrongCodeIsRefused() {
        server.registerUser(null, "ann@example.org", "old-pass1");
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        Net.type(reset, R.id.third_edit_text, "ann@example.org");
        Net.click(reset, R.id.title_text_2);
        assertTrue(Net.until(() -> "获取成功".equals(Net.toast())));
        String code = server.lastCode("ann@example.org");
        assertNotNull(code);
        Net.type(reset, R.id.fourth_edit_text, "new-pass2");
        Net.type(reset, R.id.first_edit_text, code.equals("111111") ? "222222" : "111111");
        Net.click(reset, R.id.footer_text_4);
        assertTrue(Net.until(() -> "验证码错误".equals(Net.toast())));
        Net.type(reset, R.id.first_edit_text, code);
        Net.click(reset, R.id.footer_text_4);
        assertTrue(Net.until(reset::isFinishing));

        assertTrue(Net.until(Net.login("ann@example.org", "new-pass2")::isFinishing));
    }
}
