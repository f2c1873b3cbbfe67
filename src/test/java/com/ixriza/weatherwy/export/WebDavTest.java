/*
 * Drives the WebDav screen under Robolectric against a local DAV server that knows one account,
 * alice with pw1, and against a stub API server used for sign-in. The first two tests sign in,
 * fill the add-account dialog through addAccount, and wait for a toast. They then read the stored
 * accounts back through configs(), which keeps only this user's rows for this DAV server. The
 * first test also removes the account through its row, the row's menu and a confirm dialog. The
 * last test drives WebDavClient directly, with no screen.
 */
package com.ixriza.weatherwy.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.view.dav.WebDavActivity;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.AppDatabase;
import app.util.AppSettings;
import app.diary.query.WebDavConfigQuery;
import stubserver.ApiServer;
import stubserver.DavServer;
import webdav.WebDavClient;

/** WebDAV accounts are added (and checked against the server), and removed, from the WebDav screen. */
@RunWith(RobolectricTestRunner.class)
public class WebDavTest {

    /**
     * The DAV server's files live in a per-test temporary folder, which the rule deletes after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer api;
    private DavServer dav;

    @Before
    public void setUp() throws Exception {
        api = Stage.server();
        // Tests build every server address from dav.url() rather than from a port number.
        dav = new DavServer(0, tmp.newFolder("dav"), "alice", "pw1");
        dav.start();
    }

    @After
    public void tearDown() {
        // Both servers are stopped only after this, so work drained here still finds them running.
        Stage.settle(500); // runs what the test left on the main looper
        dav.stop();
        api.stop();
    }

    private List<WebDavConfig> configs() {
        // The app's database outlives one test; only the signed-in user's accounts on this test's server count.
        long uid = AppSettings.getInstance().getUser().getUid();
        // The uid and the URL are quoted straight into the where clause, and ds must equal
        // dav.url() exactly; an empty list means no account for this user on this server, not an
        // error.
        return AppDatabase.getInstance().queryWithBuilder(new WebDavConfigQuery().setWhereClause("uid='" + uid + "' and ds='" + dav.url() + "'"));
    }

    /**
     * The account name is always alice, the name the DAV server accepts, so the password alone
     * decides whether the check passes; the method returns without waiting, so callers poll with
     * Stage.until.
     */
    private static void addAccount(WebDavActivity activity, String server, String password) {
        activity.findViewById(R.id.tv_add_account).performClick();
        // The latest dialog is the one the add click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_dav_server_content)).setText(server);
        ((EditText) dialog.findViewById(R.id.id_dav_account_content)).setText("alice");
        ((EditText) dialog.findViewById(R.id.id_dav_password_content)).setText(password);
        ((EditText) dialog.findViewById(R.id.id_dav_name_content)).setText("home");
        dialog.findViewById(R.id.lin_confirm).performClick();
    }

    @Test
    public void vipAddsChecksAndRemovesAnAccount() {
        Stage.signIn(api, "13800000001", "secret12", true);
        WebDavActivity activity = Robolectric.buildActivity(WebDavActivity.class).setup().get();

        addAccount(activity, dav.url(), "pw1");
        assertTrue(Stage.until(() -> ShadowToast.showedToast("配置成功")));
        List<WebDavConfig> saved = configs();
        assertEquals(1, saved.size());
        assertEquals(dav.url(), saved.get(0).getServer());

        // The same server and account again is refused as a duplicate.
        addAccount(activity, dav.url(), "pw1");
        assertTrue(Stage.until(() -> ShadowToast.showedToast("已经存在相同帐号")));
        assertEquals(1, configs().size());

        // Remove: the row, then 删除配置, then the confirm dialog.
        RecyclerView list = activity.findViewById(R.id.item_list);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // A one-element array lets the polling lambda record the found position.
        int[] row = {-1};
        assertTrue(Stage.until(() -> {
            // Each poll measures and lays the list out again; without a layout,
            // findViewHolderForAdapterPosition returns null for rows that were never bound.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The whole adapter is scanned, and the last match wins; the position stays -1
                // until the data list holds the account.
                if (dav.url().equals(((WebDavConfig) adapter.getItem(i)).getServer())) row[0] = i;
            }
            return row[0] >= 0 && list.findViewHolderForAdapterPosition(row[0]) != null;
        }));
        list.findViewHolderForAdapterPosition(row[0]).itemView.performClick();
        // The dialog's list is laid out by hand so getChildAt(0), its first entry, exists to be
        // clicked.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        items.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Stage.until(() -> configs().isEmpty()));
        // The database row goes first; this wait covers the adapter, which changes later.
        Stage.await(() -> adapter.getDataList().stream().noneMatch(c -> dav.url().equals(((WebDavConfig) c).getServer()))); // the delete's answer drops the row
    }

    @Test
    public void wrongPasswordIsFlaggedAndNonVipIsOfferedMembership() {
        Stage.signIn(api, "13800000002", "secret12", true);
        WebDavActivity activity = Robolectric.buildActivity(WebDavActivity.class).setup().get();
        addAccount(activity, dav.url(), "wrong");
        // With a wrong password the add ends in this toast instead of the one the first test waits
        // for.
        assertTrue(Stage.until(() -> ShadowToast.showedToast("配置错误，请检查WebDav服务器、帐号和密码")));
        // The account is kept; its err flag is not stored on add (the presenter's config has no mid yet).
        assertEquals(1, configs().size());

        // The same sign-in without the trailing true flag; for this user, a tap on add opens a
        // dialog titled 开通会员.
        Stage.signIn(api, "13800000003", "secret12");
        WebDavActivity plain = Robolectric.buildActivity(WebDavActivity.class).setup().get();
        plain.findViewById(R.id.tv_add_account).performClick();
        assertEquals("开通会员", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    /** Credentials set again on a client (another password for the account) take the place of the ones it was made with. */
    @Test
    public void credentialsSetAgainReplaceTheFirst() {
        // Each client starts with the wrong password, so a passing testConnection shows the
        // credentials set afterwards were the ones sent; setCredentials and setBasicCredentials
        // are each checked this way.
        WebDavClient client = WebDavClient.create(dav.url(), "alice", "wrong");
        client.setCredentials("alice", "pw1", true);
        assertTrue(client.testConnection());
        client = WebDavClient.create(dav.url(), "alice", "wrong");
        client.setBasicCredentials("alice", "pw1");
        assertTrue(client.testConnection());
    }
}
