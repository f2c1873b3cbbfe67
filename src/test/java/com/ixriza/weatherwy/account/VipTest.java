/*
 * Robolectric tests for the membership purchase and invitation screens, run against a stub
 * ApiServer seeded in setUp with three price plans. Purchase tests pick a plan card, pick a pay
 * method and tap pay. They then wait for the server's held order and the toast, and check that
 * neither the local user nor the server's user became a member. Invitation tests wait until each
 * account's six-character code has loaded, then submit codes through the input dialog.
 */
package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixriza.weatherwy.Stage;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.view.vip.invitation.InvitationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import app.api.VipUtil;
import app.util.AppSettings;
import stubserver.ApiServer;

/** Buying membership leaves an unpaid order and no VIP; invitation codes. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private ApiServer server;
    private long yearPlan;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
        // Three plans priced 30, 50 and 98, shown as the half-year, one-year and forever cards.
        // Only the year plan's returned id is kept, to match against the order's vipId.
        server.addVipPrice(1, 6, 30f);
        yearPlan = server.addVipPrice(2, 12, 50f);
        server.addVipPrice(3, 0, 98f);
        // the pay button's 800 ms repeat guard is static, and the sandbox keeps it from one test's order to the next
        java.lang.reflect.Field lastPay = app.util.RepeatClickGuard.class.getDeclaredField("lastCallTime");
        lastPay.setAccessible(true);
        // The field is static, so setLong takes null as the instance. Zero lets the first pay tap
        // of each test pass the guard.
        lastPay.setLong(null, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buyingWithAlipayCreatesAnUnpaidOrderAndTheUserStaysFree() {
        long uid = Stage.signIn(server, "13500135000", "secret12").getUid();
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        // Prices load from the server, so the test waits for the half-year card's label before
        // tapping.
        assertTrue(Stage.until(() -> "¥30.0".equals(((TextView) vip.findViewById(R.id.text_price_half)).getText().toString())));
        Stage.click(vip, R.id.linear_half);
        // Choosing a card rewrites the pay button's label at once, without waiting for the server.
        assertEquals("支付¥30.0/半年会员", ((TextView) vip.findViewById(R.id.text_pay)).getText().toString());
        Stage.click(vip, R.id.linear_alipay);
        Stage.click(vip, R.id.text_pay);
        assertTrue(Stage.until(() -> server.held("order", uid).size() == 1));
        // the pay's outcome: the served SDK's payV2 answers 5000 (重复请求) here, which AlipayHelper shows as a failure
        assertTrue(Stage.until(() -> "支付失败".equals(Net.toast())));
        JsonObject order = server.held("order", uid).get(0);
        assertEquals("ALIPAY", order.get("payMethod").getAsString());
        assertEquals("UNPAID", order.get("status").getAsString());
        assertFalse(VipUtil.isVipUser(AppSettings.getInstance().getUser()));
        // The server's own user record also keeps role 0.
        assertEquals(0, server.user(uid).get("role").getAsInt());
    }

    @Test
    public void theOneYearCardOrdersTheYearPlanUnpaid() {
        long uid = Stage.signIn(server, "13500135001", "secret12").getUid();
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        assertTrue(Stage.until(() -> "¥50.0".equals(((TextView) vip.findViewById(R.id.text_price_one)).getText().toString())));
        Stage.click(vip, R.id.linear_one);
        assertEquals("支付¥50.0/一年会员", ((TextView) vip.findViewById(R.id.text_pay)).getText().toString());
        Stage.click(vip, R.id.linear_alipay);
        Stage.click(vip, R.id.text_pay);
        assertTrue(Stage.until(() -> server.held("order", uid).size() == 1));
        assertTrue(Stage.until(() -> "支付失败".equals(Net.toast())));
        JsonObject order = server.held("order", uid).get(0);
        // The order names the one-year plan by the id addVipPrice returned.
        assertEquals(yearPlan, order.get("vipId").getAsLong());
        assertEquals("UNPAID", order.get("status").getAsString());
        assertFalse(VipUtil.isVipUser(AppSettings.getInstance().getUser()));
    }

    @Test
    public void aSignedOutUserIsSentToLoginInsteadOfOrdering() {
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        assertTrue(Stage.until(() -> "¥98.0".equals(((TextView) vip.findViewById(R.id.text_price_forever)).getText().toString())));
        // With no user signed in, the pay tap opens the login screen, and no order is held
        // afterwards.
        Stage.click(vip, R.id.text_pay);
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.held("order", 0).isEmpty());
    }

    @Test
    public void ownCodeIsRefusedAndAFriendsCodeIsAcceptedOnce() {
        Stage.signIn(server, "13400134000", "secret12");
        InvitationActivity mine = Robolectric.buildActivity(InvitationActivity.class).setup().get();  // the friend's own code
        TextView code = mine.findViewById(R.id.textInvCode);
        // The code appears once the invitation info has loaded, and six characters means it has
        // loaded.
        assertTrue(Stage.until(() -> code.getText().length() == 6));
        String friendsCode = code.getText().toString();

        Stage.signIn(server, "13300133000", "secret12");
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        assertTrue(Stage.until(() -> ((TextView) activity.findViewById(R.id.textInvCode)).getText().length() == 6));
        Stage.click(activity, R.id.textInput);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.codeInput)).setText(((TextView) activity.findViewById(R.id.textInvCode)).getText());
        Stage.clickInDialog(R.id.rootLinear);
        assertTrue(Stage.until(() -> "不能填写自己的邀请码".equals(Net.toast())));
        Stage.click(activity, R.id.textInput);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.codeInput)).setText(friendsCode);
        Stage.clickInDialog(R.id.rootLinear);
        // my_info is requested once for each screen opened, so a third request marks the refresh
        // that follows the accepted friend's code.
        assertTrue(Stage.until(() -> server.requests().stream().filter("invitation/code/my_info"::equals).count() == 3));
        Stage.click(activity, R.id.textInput);
        // Once a code is accepted, the input tap is refused at once with a toast, so no wait is
        // needed.
        assertEquals("您已经填写过邀请码", Net.toast());
    }

    /** The share card shows the invite code, with no reward tip to show. */
    @Test
    public void theShareCardShowsTheInviteCode() {
        Stage.signIn(server, "13400134001", "secret12");
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.textInvCode);
        assertTrue(Stage.until(() -> code.getText().length() == 6));
        assertEquals(code.getText().toString(), ((TextView) activity.findViewById(R.id.textCode)).getText().toString());
    }

    /** 复制 with the invitation info not loaded (the server out of reach) copies nothing and leaves the screen open. */
    @Test
    public void copyBeforeTheInfoHasLoadedLeavesTheScreenOpen() {
        Stage.signIn(server, "13400134002", "secret12");
        // The server stops before the screen opens, so the info request fails.
        server.stop();
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        // Lets the failed request finish before copy is tapped.
        Stage.settle();
        Stage.click(activity, R.id.linearCopy);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeLeavesTheVipPage() {
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        // Closing needs no sign-in and no server answer.
        Stage.click(vip, R.id.image_close);
        assertTrue(vip.isFinishing());
    }
}
