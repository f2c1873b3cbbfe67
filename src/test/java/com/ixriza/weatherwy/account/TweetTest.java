package com.ixriza.weatherwy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import stubserver.ApiServer;

/** Jobs 54 to 58: the feed, publish a tweet, like, comment and report from its detail, the author's messages, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class TweetTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Net.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPublishedTweetIsLikedFromItsDetailAndItsAuthorIsTold() {
        long author = Net.signIn(server, "13200132000", "secret12");
        TweetPublishActivity publish = Robolectric.buildActivity(TweetPublishActivity.class).setup().get();
        Net.click(publish, R.id.text_publish);
        assertTrue(server.held("tweet", 0).isEmpty());  // nothing written yet
        Net.type(publish, R.id.edit_content, "a quiet night");
        Net.click(publish, R.id.text_publish);
        assertTrue(Net.until(() -> server.held("tweet", author).size() == 1));
        assertEquals("a quiet night", server.held("tweet", author).get(0).get("content").getAsString());

        Net.signIn(server, "13100131000", "secret12");
        Tweet tweet = new Gson().fromJson(server.held("tweet", author).get(0), Tweet.class);  // as the feed lists it
        HoleActivity hole = Robolectric.buildActivity(HoleActivity.class,
                new Intent().putExtra("tweet", tweet).putExtra("position", 0)).setup().get();
        Net.click(hole, R.id.linearVote);
        assertTrue(Net.until(() -> server.held("tweet", author).get(0).get("likeCount").getAsInt() == 1));

        assertTrue(Net.until(Net.login("13200132000", "secret12")::isFinishing));
        Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("showSystem", false)).setup();
        assertTrue(Net.until(() -> server.requests().contains("post/comment/message/list")));
        assertEquals(1, server.held("message", author).size());
    }

    /** Publishes a tweet through the publish screen as the signed-in author and opens its detail as the feed does. */
    private HoleActivity publishAndOpen(long author, String text) {
        TweetPublishActivity publish = Robolectric.buildActivity(TweetPublishActivity.class).setup().get();
        Net.type(publish, R.id.edit_content, text);
        Net.click(publish, R.id.text_publish);
        assertTrue(Net.until(() -> server.held("tweet", author).size() == 1));
        Tweet tweet = new Gson().fromJson(server.held("tweet", author).get(0), Tweet.class);
        return Robolectric.buildActivity(HoleActivity.class, new Intent().putExtra("tweet", tweet).putExtra("position", 0)).setup().get();
    }

    @Test
    public void aCommentIsPostedFromTheDetailAndAnEmptyOrSignedOutOneIsRefused() {
        long author = Net.signIn(server, "13300133000", "secret12");
        HoleActivity hole = publishAndOpen(author, "snow at last");
        Net.click(hole, R.id.linearComment);
        Net.clickInDialog(R.id.send);
        assertEquals("请输入评论内容", Net.toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("so white");
        Net.clickInDialog(R.id.send);
        assertTrue(Net.until(() -> "1".contentEquals(((TextView) hole.findViewById(R.id.textCommentCount)).getText())));
        assertEquals("so white", server.held("comment", author).get(0).get("content").getAsString());

        AppSettings.getInstance().clearUser();  // signed out, as the Me page's logout does
        HoleActivity out = Robolectric.buildActivity(HoleActivity.class, hole.getIntent()).setup().get();
        Net.click(out, R.id.linearComment);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("who am I");
        Net.clickInDialog(R.id.send);
        assertTrue(Net.until(() -> "登录已过期，请重新登录".equals(Net.toast())));
        assertEquals(1, server.held("comment", 0).size());
    }

    @Test
    public void theTweetIsReportedWithTheChosenReason() {
        long uid = Net.signIn(server, "13400134000", "secret12");
        HoleActivity hole = publishAndOpen(uid, "a shady offer");
        Net.click(hole, R.id.linearReport);
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options);
        assertTrue(Net.until(() -> reasons.getChildCount() == 8));
        reasons.getChildAt(0).performClick();  // 广告
        assertTrue(Net.until(() -> "提交成功".equals(Net.toast())));
        JsonObject report = server.held("feedback", uid).get(0);
        assertEquals("广告", report.get("content").getAsString());
        assertEquals(120, report.get("feedbackType").getAsInt());
        assertEquals(server.held("tweet", uid).get(0).get("id").getAsLong(), report.get("postId").getAsLong());
    }

    @Test
    public void theTreeHoleFeedListsAndKeepsTheTweetsOfThePage() {
        long author = Net.signIn(server, "13900009999", "secret12");
        TweetPublishActivity publish = Robolectric.buildActivity(TweetPublishActivity.class).setup().get();
        Net.type(publish, R.id.edit_content, "first light");
        Net.click(publish, R.id.text_publish);
        assertTrue(Net.until(() -> server.held("tweet", author).size() == 1));
        AppSettings.getInstance().setThemeEnabled(true);  // Settings › tree hole on (job 59)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Net.until(() -> main.findViewById(R.id.view_tweet) != null);
        Net.click(main, R.id.view_tweet);  // the list's tweet tab
        assertTrue(Net.until(() -> server.requests().contains("post/list")));
        assertTrue(Net.until(() -> AppDatabase.getInstance().count(Tweet.class, "content = ? and rt = ?", "first light", "new") == 1));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        long uid = Net.signIn(server, "13000130000", "secret12");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Net.click(feedback, R.id.text_vip_handling);
        assertEquals("请输入反馈内容", Net.toast());
        Net.type(feedback, R.id.edit_content, "the calendar is lovely");
        Net.click(feedback, R.id.text_vip_handling);
        assertTrue(Net.until(() -> "感谢您的反馈".equals(Net.toast())));
        assertEquals("the calendar is lovely", server.held("feedback", uid).get(0).get("content").getAsString());
    }
}
