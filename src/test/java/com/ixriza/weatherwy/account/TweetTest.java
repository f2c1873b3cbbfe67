/*
 * Robolectric tests that drive the tweet, comment, report, message and feedback screens against a
 * stub ApiServer started fresh in each setUp. Each test signs in through Stage and taps real
 * views. It then polls with Stage.until until the server's held records, its request log, the
 * local database or the latest toast reach the expected state. Records come back from
 * server.held(kind, uid) as JSON objects. A Tweet parsed from them is put in an Intent to open the
 * detail screen the way the feed would.
 */
package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixriza.weatherwy.Stage;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.view.feedback.FeedbackActivity;
import com.ixriza.weatherwy.view.main.MainActivity;
import com.ixriza.weatherwy.view.main.tweet.detail.HoleActivity;
import com.ixriza.weatherwy.view.main.tweet.publish.TweetPublishActivity;
import com.ixriza.weatherwy.view.message.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.AppDatabase;
import app.util.AppSettings;
import java.util.ArrayList;

import stubserver.ApiServer;

/** The feed, publish a tweet, like, comment and report from its detail, the author's messages, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class TweetTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        // The server is stopped only after Stage reports no sync running, so a sync a test started
        // does not run against a stopped server.
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    @Test
    public void aPublishedTweetIsLikedFromItsDetailAndItsAuthorIsTold() {
        long author = Stage.signIn(server, "13200132000", "secret12").getUid();
        TweetPublishActivity publish = Robolectric.buildActivity(TweetPublishActivity.class).setup().get();
        // This first tap has no content typed, so the publish must be refused.
        Stage.click(publish, R.id.text_publish);
        assertTrue(server.held("tweet", 0).isEmpty());  // nothing written yet
        Stage.type(publish, R.id.edit_content, "a quiet night");
        Stage.click(publish, R.id.text_publish);
        // Publishing is asynchronous, so the test polls until the server holds the record.
        assertTrue(Stage.until(() -> server.held("tweet", author).size() == 1));
        assertEquals("a quiet night", server.held("tweet", author).get(0).get("content").getAsString());

        // A second account signs in so the like below comes from someone other than the author.
        Stage.signIn(server, "13100131000", "secret12");
        Tweet tweet = new Gson().fromJson(server.held("tweet", author).get(0), Tweet.class);  // as the feed lists it
        HoleActivity hole = Robolectric.buildActivity(HoleActivity.class,
                new Intent().putExtra("tweet", tweet).putExtra("position", 0)).setup().get();
        // The vote tap likes the tweet, and likeCount is read from the server's copy of it.
        Stage.click(hole, R.id.linearVote);
        assertTrue(Stage.until(() -> server.held("tweet", author).get(0).get("likeCount").getAsInt() == 1));

        // Signs the author back in through the login screen. The method reference binds that one
        // activity, and until polls whether it is finishing.
        assertTrue(Stage.until(Stage.login("13200132000", "secret12")::isFinishing));
        Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("showSystem", false)).setup();
        // The list request shows the screen has loaded. The author then holds exactly one message,
        // the one the like produced.
        assertTrue(Stage.until(() -> server.requests().contains("post/comment/message/list")));
        assertEquals(1, server.held("message", author).size());
    }

    /** Publishes a tweet through the publish screen as the signed-in author and opens its detail as the feed does. */
    private HoleActivity publishAndOpen(long author, String text) {
        TweetPublishActivity publish = Robolectric.buildActivity(TweetPublishActivity.class).setup().get();
        Stage.type(publish, R.id.edit_content, text);
        Stage.click(publish, R.id.text_publish);
        assertTrue(Stage.until(() -> server.held("tweet", author).size() == 1));
        // Parsed from the held JSON so the detail carries the id the server assigned.
        Tweet tweet = new Gson().fromJson(server.held("tweet", author).get(0), Tweet.class);
        return Robolectric.buildActivity(HoleActivity.class, new Intent().putExtra("tweet", tweet).putExtra("position", 0)).setup().get();
    }

    @Test
    public void aCommentIsPostedFromTheDetailAndAnEmptyOrSignedOutOneIsRefused() {
        long author = Stage.signIn(server, "13300133000", "secret12").getUid();
        HoleActivity hole = publishAndOpen(author, "snow at last");
        Stage.click(hole, R.id.linearComment);
        // Sending with an empty box is refused with a toast before any request, so no wait is
        // needed.
        Stage.clickInDialog(R.id.send);
        assertEquals("请输入评论内容", Net.toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("so white");
        Stage.clickInDialog(R.id.send);
        // The count on the detail changes to "1" once the server accepts the comment.
        assertTrue(Stage.until(() -> "1".contentEquals(((TextView) hole.findViewById(R.id.textCommentCount)).getText())));
        assertEquals("so white", server.held("comment", author).get(0).get("content").getAsString());

        AppSettings.getInstance().clearUser();  // signed out, as the Me page's logout does
        // A new detail screen built from the same intent, now with no user stored.
        HoleActivity out = Robolectric.buildActivity(HoleActivity.class, hole.getIntent()).setup().get();
        Stage.click(out, R.id.linearComment);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("who am I");
        Stage.clickInDialog(R.id.send);
        assertTrue(Stage.until(() -> "登录已过期，请重新登录".equals(Net.toast())));
        // Still one held comment under key 0, so the signed-out send stored nothing.
        assertEquals(1, server.held("comment", 0).size());
    }

    @Test
    public void theCoverOfATweetWithTwoPicturesOpensTheFirstPicture() {
        Stage.signIn(server, "13600136000", "secret12");
        // mediaList is one comma-separated string, which the detail splits into the viewer's list.
        Tweet tweet = new Gson().fromJson("{\"id\":1,\"content\":\"two shots\",\"mediaList\":\"a.jpg,b.jpg\"}", Tweet.class);
        HoleActivity hole = Robolectric.buildActivity(HoleActivity.class,
                new Intent().putExtra("tweet", tweet).putExtra("position", 0)).setup().get();
        Stage.click(hole, R.id.imageCover);
        Intent viewer = shadowOf(hole).getNextStartedActivity();
        ArrayList<String> urls = (ArrayList<String>) viewer.getSerializableExtra("list");
        // The url itself is the failure message; only its tail is checked, because the list holds
        // full urls ending in the file name.
        assertTrue(urls.get(0), urls.get(0).endsWith("/a.jpg"));
    }

    @Test
    public void theTweetIsReportedWithTheChosenReason() {
        long uid = Stage.signIn(server, "13400134000", "secret12").getUid();
        HoleActivity hole = publishAndOpen(uid, "a shady offer");
        Stage.click(hole, R.id.linearReport);
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options);
        // The reason rows load asynchronously, so the test waits for all eight before tapping the
        // first.
        assertTrue(Stage.until(() -> reasons.getChildCount() == 8));
        reasons.getChildAt(0).performClick();  // 广告
        assertTrue(Stage.until(() -> "提交成功".equals(Net.toast())));
        JsonObject report = server.held("feedback", uid).get(0);
        assertEquals("广告", report.get("content").getAsString());
        // The report goes to the feedback store with the type value this test fixes, and the
        // reported tweet's server id as postId.
        assertEquals(120, report.get("feedbackType").getAsInt());
        assertEquals(server.held("tweet", uid).get(0).get("id").getAsLong(), report.get("postId").getAsLong());
    }

    @Test
    public void theTreeHoleFeedListsAndKeepsTheTweetsOfThePage() {
        long author = Stage.signIn(server, "13900009999", "secret12").getUid();
        TweetPublishActivity publish = Robolectric.buildActivity(TweetPublishActivity.class).setup().get();
        Stage.type(publish, R.id.edit_content, "first light");
        Stage.click(publish, R.id.text_publish);
        assertTrue(Stage.until(() -> server.held("tweet", author).size() == 1));
        AppSettings.getInstance().setTreeHoleEnabled(true);  // Settings › tree hole on
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the tab view to appear. The result is not asserted; a missing view makes the
        // click below fail instead.
        Stage.until(() -> main.findViewById(R.id.view_tweet) != null);
        Stage.click(main, R.id.view_tweet);  // the list's tweet tab
        assertTrue(Stage.until(() -> server.requests().contains("post/list")));
        // The feed stores the listed tweet in the local database with rt "new", and exactly one
        // such row is expected.
        assertTrue(Stage.until(() -> AppDatabase.getInstance().countWhere(Tweet.class, "content = ? and rt = ?", "first light", "new") == 1));
    }

    @Test
    public void aCommentClosedUnsentIsKeptForTheNextDetail() {
        long author = Stage.signIn(server, "13510135100", "secret12").getUid();
        HoleActivity hole = publishAndOpen(author, "late train");
        Stage.click(hole, R.id.linearComment);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("see you");
        // Closing without sending keeps the typed text as a draft.
        Stage.clickInDialog(R.id.iv_close);
        HoleActivity again = Robolectric.buildActivity(HoleActivity.class, hole.getIntent()).setup().get();
        Stage.click(again, R.id.linearComment);
        // The next detail's comment dialog opens with the draft already filled in.
        assertEquals("see you", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).getText().toString());
        Stage.clickInDialog(R.id.send);  // sent, the draft is cleared
        assertTrue(Stage.until(() -> "1".contentEquals(((TextView) again.findViewById(R.id.textCommentCount)).getText())));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        long uid = Stage.signIn(server, "13000130000", "secret12").getUid();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // On this screen text_vip_handling is the submit button; with no text the tap is refused
        // with a toast.
        Stage.click(feedback, R.id.text_vip_handling);
        assertEquals("请输入反馈内容", Net.toast());
        Stage.type(feedback, R.id.edit_content, "the calendar is lovely");
        Stage.click(feedback, R.id.text_vip_handling);
        assertTrue(Stage.until(() -> "感谢您的反馈".equals(Net.toast())));
        assertEquals("the calendar is lovely", server.held("feedback", uid).get(0).get("content").getAsString());
    }
}
