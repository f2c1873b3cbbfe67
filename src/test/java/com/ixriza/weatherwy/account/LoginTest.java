/*
 * Drives the login screen against a local ApiServer along three paths: phone login where a wrong
 * password is refused before the right one works, e-mail login where an unknown address and
 * malformed input are refused, and WeChat login after WeChat is bound on the security screen, with
 * QQ expected to fail. Each test takes a fresh server from Stage.server() in setUp and stops it in
 * tearDown. Results are read from the user that AppSettings holds, from the server's user records
 * and from the local AppDatabase.
 */
package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;
import com.ixriza.weatherwy.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppDatabase;
import app.util.AppSettings;
import app.util.CryptoUtils;
import stubserver.ApiServer;

/** Log in by phone, e-mail, WeChat (through WXEntryActivity) and QQ; local data is re-owned to the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        // Any sync still running is waited out first, so it is not left talking to a server that
        // has just been stopped.
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    @Test
    public void phoneLoginReownsLocalDataAfterAWrongPasswordIsRefused() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Category local = new Category();
        local.setName("offline");
        // Uid 0 marks the row as local data with no owner; after the login below it must carry the
        // new account's uid.
        local.setUid(0L);
        local.setLocalId(CryptoUtils.randomUuid());
        assertTrue(AppDatabase.getInstance().insert(local));
        long uid = server.registerUser("13800138000", null, "secret12");

        LoginActivity refused = Stage.login("13800138000", "wrong-one");
        // The refusal comes back from the server, so the toast is waited for. The screen must then
        // still be open, with no user signed in.
        assertTrue(Stage.until(() -> "帐号或密码错误".equals(Net.toast())));
        assertFalse(refused.isFinishing());
        assertEquals(0, AppSettings.getInstance().getUser().getUid());

        LoginActivity login = Stage.login("13800138000", "secret12");
        assertTrue(Stage.until(login::isFinishing));
        assertEquals(uid, AppSettings.getInstance().getUser().getUid());
        // The last update tag takes the account name that was typed, here the phone number.
        assertEquals("13800138000", AppSettings.getInstance().getLastUpdateTag());
        // Re-owning runs after the screen finishes, so the count of categories under the new uid
        // is polled until it reaches the one row inserted above.
        assertTrue(Stage.until(() -> AppDatabase.getInstance().countWhere(Category.class, "uid = ?", String.valueOf(uid)) == 1));
    }

    @Test
    public void emailLoginWorksAndAnUnknownAccountOrBadInputIsRefused() {
        long uid = server.registerUser(null, "ann@example.org", "pass1234");
        LoginActivity unknown = Stage.login("bob@example.org", "pass1234");
        assertTrue(Stage.until(() -> "帐号不存在，请先注册".equals(Net.toast())));
        assertFalse(unknown.isFinishing());
        Stage.login("12345", "pass1234");
        // Five digits are neither a phone number nor an e-mail address, so this refusal is read at
        // once without waiting.
        assertEquals("请输入正确的邮箱或手机号码", Net.toast());
        LoginActivity login = Stage.login("ann@example.org", "pass1234");
        assertTrue(Stage.until(login::isFinishing));
        assertEquals(uid, AppSettings.getInstance().getUser().getUid());
    }

    @Test
    public void wechatLoginGoesThroughWxEntryOnceBoundWhileQqCannotBeReached() {
        long uid = Stage.signIn(server, "13900139000", "secret12").getUid();
        // bind WeChat in account and security: the request goes out, the WeChat app answers WXEntryActivity
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        Stage.click(security, R.id.fl_wx);
        Stage.clickInDialog(R.id.confirm_button);
        // The intent from Net.wechatAnswer carries the code the WeChat app would return, and
        // starting WXEntryActivity with it completes the binding.
        Robolectric.buildActivity(WXEntryActivity.class, Net.wechatAnswer(security, "wx-code-1")).setup();
        assertTrue(Stage.until(() -> AppSettings.getInstance().getUser().getIsBindWx() == 1));
        assertEquals(1, server.user(uid).get("isBindWx").getAsInt());

        AppSettings.getInstance().clearUser();  // signed out, as the Me page's logout leaves it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The privacy box is ticked before either third-party button is tapped.
        Stage.click(login, R.id.image_privacy);
        Stage.click(login, R.id.btn_qq);
        assertTrue(Stage.until(() -> org.robolectric.shadows.ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.auth_failed))));
        Stage.click(login, R.id.btn_wechat);
        // This is the same code used for binding, so the server resolves it to the bound account
        // and the signed-in uid must match that account.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Net.wechatAnswer(login, "wx-code-1")).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(Stage.until(login::isFinishing));
        assertEquals(uid, AppSettings.getInstance().getUser().getUid());
    }
}
