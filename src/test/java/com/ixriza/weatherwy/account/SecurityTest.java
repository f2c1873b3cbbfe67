/*
 * Covers the signed-in account's own settings against a local ApiServer: nickname and signature
 * through an input dialog, a password change, logout from the Me page, an avatar picked from the
 * gallery and uploaded, binding an e-mail with a mailed code, and cancelling the account. setUp
 * signs in a fresh phone account and keeps its uid, which most tests use to read the server's
 * record and compare it with the user in AppSettings. The last two tests first blank the stored
 * phone, then check which screen the lock and password rows open.
 */
package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixriza.weatherwy.Stage;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.bind.BindPhoneActivity;
import com.ixriza.weatherwy.view.bind.email.BindEmailActivity;
import com.ixriza.weatherwy.view.cancel.CancelAccountActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.cancel.CancelAccountWithPwdActivity;
import com.ixriza.weatherwy.view.modify.ModifyActivity;
import com.ixriza.weatherwy.view.privacy.PrivacyActivity;
import com.ixriza.weatherwy.view.security.SecurityActivity;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.selector.PicturePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppSettings;
import stubserver.ApiServer;

/** Profile and password in account and security, the Me page's avatar and logout, binding an e-mail, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private ApiServer server;
    /**
     * Uid of the account that setUp signed in, used as the key for server.user lookups.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
        uid = Stage.signIn(server, "13600136000", "secret12").getUid();
    }

    @After
    public void tearDown() {
        // Waits out any running sync before the server is stopped.
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    /**
     * Types into the latest dialog's text field and presses its OK button. Used for both the
     * nickname and the signature.
     */
    private static void inputInDialog(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(text);
        Stage.clickInDialog(R.id.ok_button);
    }

    @Test
    public void nicknameAndSignatureAreSavedAndAnEmptyNicknameIsRefused() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        Stage.click(security, R.id.fl_nickname);
        inputInDialog("");
        // The empty nickname is refused without a server round trip, so the toast is read at once.
        // The next call types into whatever dialog is latest.
        assertEquals("昵称不能为空", Net.toast());
        inputInDialog("Rainy");
        assertTrue(Stage.until(() -> "Rainy".equals(server.user(uid).get("nickname").getAsString())));
        Stage.click(security, R.id.fl_signature);
        inputInDialog("after the storm");
        assertTrue(Stage.until(() -> "after the storm".equals(AppSettings.getInstance().getUser().getSignature())));
        assertEquals("after the storm", server.user(uid).get("signature").getAsString());
        // Saving the signature must leave the nickname saved before it unchanged.
        assertEquals("Rainy", AppSettings.getInstance().getUser().getNickname());
    }

    /** Deleting a selection of several letters from the nickname removes all of them. */
    @Test
    public void aSelectionDeletedFromTheNicknameGoesWhole() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        Stage.click(security, R.id.fl_nickname);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        input.setText("Rainy day");
        // Deletes indices 5 to 9 of "Rainy day", which is the text " day", so "Rainy" is the whole
        // value to be saved.
        input.getText().delete(5, 9);
        Stage.clickInDialog(R.id.ok_button);
        assertTrue(Stage.until(() -> "Rainy".equals(server.user(uid).get("nickname").getAsString())));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndAMatchingConfirmation() {
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        Stage.type(modify, R.id.third_input, "secret12");
        Stage.type(modify, R.id.first_input, "fresh-pw1");
        Stage.type(modify, R.id.second_input, "fresh-pw2");
        Stage.click(modify, R.id.submit_text);
        // The confirmation differs from the new password, so the form is refused before any verify
        // request goes to the server.
        assertFalse(server.requests().contains("security/verify"));
        Stage.type(modify, R.id.third_input, "not-mine");
        // From here on the confirmation matches, so only the wrong old password can cause the
        // refusal that follows.
        Stage.type(modify, R.id.second_input, "fresh-pw1");
        Stage.click(modify, R.id.submit_text);
        assertTrue(Stage.until(() -> "原密码不正确".equals(Net.toast())));
        Stage.type(modify, R.id.third_input, "secret12");
        Stage.click(modify, R.id.submit_text);
        assertTrue(Stage.until(modify::isFinishing));
        // Signing in with the new password shows that the change reached the server.
        assertTrue(Stage.until(Stage.login("13600136000", "fresh-pw1")::isFinishing));
    }

    @Test
    public void logoutFromTheMePageClearsTheUserAndOpensLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The logout button may not exist right after setup, so the test waits for it before
        // clicking.
        assertTrue(Stage.until(() -> home.findViewById(R.id.image_logout) != null));
        Stage.click(home, R.id.image_logout);
        Stage.clickInDialog(R.id.confirm_button);
        assertEquals(0, AppSettings.getInstance().getUser().getUid());
        // Logging out clears the user at once, and the started screen is read from the shadow's
        // next started intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsSavedAndUploadedWhereItsUrlPoints() throws Exception {
        // Stage.gallery and Stage.image fill the gallery with one 60 by 60 portrait. The media
        // read permission is granted so the picker can list it.
        Stage.gallery();
        Stage.image("portrait.png", 60, 60);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(Stage.until(() -> home.findViewById(R.id.circle_image) != null));
        Stage.click(home, R.id.circle_image);
        // The picker is built from the intent the home screen started, so it receives the same
        // extras the app sent.
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.color_list);
        assertTrue(Stage.until(() -> grid.getChildCount() == 2));  // the camera tile and the photo
        // Child 0 is the camera tile, so child 1 is the only photo.
        grid.getChildAt(1).performClick();
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        Stage.click(preview, R.id.tv_confirm);
        // Finished once the server's avatar field is no longer empty and a request named qiniu has
        // been recorded.
        assertTrue(Stage.until(() -> !server.user(uid).get("avatar").getAsString().isEmpty() && server.requests().contains("qiniu")));
        String avatar = server.user(uid).get("avatar").getAsString();
        assertEquals(avatar, AppSettings.getInstance().getUser().getAvatar());
        try (java.io.InputStream served = new java.net.URL(server.baseUrl() + "media/" + avatar).openStream()) {  // the start-up's image domain
            // The bytes served under the avatar key must equal the file of the same name under
            // image_cache, which shows the picked image was uploaded unchanged.
            assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(home.getFilesDir(), "image_cache/" + avatar).toPath()), served.readAllBytes());
        }
    }

    @Test
    public void anEmailIsBoundWithTheCodeTheServerMailed() {
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        Stage.type(bind, R.id.second_edit_text, "me@example.org");
        Stage.click(bind, R.id.title_text_2);
        assertTrue(Stage.until(() -> "获取成功".equals(Net.toast())));
        // The code is whatever the server recorded for this address, read only after the send has
        // succeeded.
        Stage.type(bind, R.id.first_edit_text, server.lastCode("me@example.org"));
        Stage.click(bind, R.id.id_046a);
        assertTrue(Stage.until(bind::isFinishing));
        assertEquals("me@example.org", server.user(uid).get("email").getAsString());
        // The bound address must appear both on the server and in the locally stored user.
        assertEquals("me@example.org", AppSettings.getInstance().getUser().getEmail());
    }

    @Test
    public void theAccountIsCancelledWithItsPasswordAfterAWrongOneIsRefused() {
        CancelAccountActivity first = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        Stage.click(first, R.id.text_next);
        Intent next = shadowOf(first).getNextStartedActivity();
        // The first cancel screen only leads on. The password step is its own activity, built
        // below from that exact intent.
        assertEquals(CancelAccountWithPwdActivity.class.getName(), next.getComponent().getClassName());
        CancelAccountWithPwdActivity cancel = Robolectric.buildActivity(CancelAccountWithPwdActivity.class, next).setup().get();
        Stage.type(cancel, R.id.edit_pwd, "wrong-pw");
        Stage.click(cancel, R.id.text_logoff);
        Stage.clickInDialog(R.id.confirm_button);
        assertTrue(Stage.until(() -> "密码错误".equals(Net.toast())));
        // A wrong password leaves the account status at 1.
        assertEquals(1, server.user(uid).get("status").getAsInt());
        Stage.type(cancel, R.id.edit_pwd, "secret12");
        Stage.click(cancel, R.id.text_logoff);
        Stage.clickInDialog(R.id.confirm_button);
        assertTrue(Stage.until(cancel::isFinishing));
        assertTrue(first.isFinishing());  // event 502
        // The correct password moves the status to 2 and signs the user out locally.
        assertEquals(2, server.user(uid).get("status").getAsInt());
        assertEquals(0, AppSettings.getInstance().getUser().getUid());
    }

    @Test
    public void withNeitherPhoneNorEmailTheLockAndPasswordRowsAskToBindOne() {
        com.ixriza.weatherwy.bean.User user = AppSettings.getInstance().getUser();
        // Blanks the phone of a phone-only account and stores the user back, so the security
        // screen reads an account with neither phone nor e-mail.
        user.setPhone("");
        AppSettings.getInstance().setUser(user);
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        Stage.click(security, R.id.fl_sec_group);
        // In the lock row's dialog, row 1 leads to phone binding, as the next started activity
        // shows.
        assertEquals("请先绑定邮箱或手机号", pickInSelectDialog(1));
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        Stage.click(security, R.id.fl_sec_type);
        // In the password row's dialog, row 0 leads to e-mail binding.
        assertEquals("请先绑定邮箱或手机号", pickInSelectDialog(0));
        assertEquals(BindEmailActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withOnlyAnEmailTheLockRowOpensTheLockSetUp() {
        com.ixriza.weatherwy.bean.User user = AppSettings.getInstance().getUser();
        user.setPhone("");
        user.setEmail("me@example.org");
        AppSettings.getInstance().setUser(user);
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        Stage.click(security, R.id.fl_sec_group);
        // With an e-mail present, the lock row skips the bind dialog and starts PrivacyActivity
        // directly.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a row of the select dialog showing; returns its title. */
    private static String pickInSelectDialog(int row) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is not showing, rather than tapping into one that was
        // already dismissed.
        assertTrue(dialog.isShowing());
        RecyclerView rows = dialog.findViewById(R.id.recycler);
        rows.getChildAt(row).performClick();
        return ((android.widget.TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }
}
