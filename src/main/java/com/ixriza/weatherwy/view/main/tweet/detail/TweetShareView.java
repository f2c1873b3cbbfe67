/*
 * Lays out a tweet as a shareable card and turns it into a bitmap for a listener. bindTweet fills
 * in the avatar, name, time, text, address, weather and the first media image. After a short delay
 * it captures the captureRoot subtree through getBitmap and passes the result to OnShareListener.
 * When the tweet has media, capture waits for Glide to finish or fail loading that image and then
 * waits 200 ms more; otherwise it is posted 200 ms after binding. The share listener has to be set
 * before that delayed capture runs. onMeasure forces an exact width wider than the screen.
 */
package com.ixriza.weatherwy.view.main.tweet.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.target.Target;

import transform.BlurTransformation;

import app.util.AppSettings;
import util.BitmapUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.TimeUtils;
import app.util.WeatherTexts;

/**
* 分享的推文部件
*/
public class TweetShareView extends LinearLayout {
    private Tweet tweet;
    private CircleImageView avatarView;
    private FontTextView nicknameView;
    private FontTextView timeView;
    private FontTextView contentView;
    private FontTextView addressView;
    private CustomFrameLayout addressFrame;
    private LinearLayout addressRow;
    private CustomFrameLayout mediaFrame;
    private ImageView mediaImage;
    private ImageView weatherIcon;
    private FontTextView weatherText;
    /**
     * The subtree that getBitmap captures; initViews gives it a top padding equal to the status
     * bar height.
     */
    private ViewGroup captureRoot;
    private OnShareListener shareListener;

    public TweetShareView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the delayed post in bindTweet when there is no media image to wait for, and hands
     * the captured bitmap to the listener.
     */
    private void shareBitmap() {
        if(shareListener == null && captureRoot != null) {
            return;
        }
        shareListener.onBitmapReady(getBitmap());
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which must happen before the findViewById calls below.
        LayoutInflater.from(getContext()).inflate(R.layout.share_view_tweet, this, true);
        // The outer background colour depends on the isNightMode setting.
        setBackgroundColor(AppSettings.getInstance().isNightMode()?ColorUtils.getColorValue(R.color.upper_theme_background):ColorUtils.getColorValue(R.color.theme_background));
        captureRoot = findViewById(R.id.ll_share_root);
        captureRoot.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_tweet);
        addressView = findViewById(R.id.tv_address);
        addressFrame = findViewById(R.id.fl_address);
        addressRow = findViewById(R.id.ll_address);
        mediaFrame = findViewById(R.id.fl_media);
        mediaImage = findViewById(R.id.iv_tweet_photo);
        weatherIcon = findViewById(R.id.iv_tweet_weather_icon);
        weatherText = findViewById(R.id.tv_tweet_weather_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is screen width plus 112dp, forced EXACTLY so the parent's width spec is
        // ignored, while the height spec passes through unchanged. For example, a 1080 px screen
        // with 112dp converting to 336 px measures at 1416 px.
        int width = DensityUtils.getScreenWidth(getContext()) + DensityUtils.dpToPx(getContext(), 112);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void bindTweet(Tweet tweet) {
        // A null tweet returns before any capture is scheduled, so the listener is not called for
        // it.
        if(tweet == null) return;
        this.tweet = tweet;
        timeView.setText(TimeUtils.formatRelativeTime(tweet.getCreateAt()));
        // An anonymous value of 1 shows a fixed label instead of the nickname and loads the avatar
        // as a blurred bitmap with no animation.
        if(tweet.getAnonymous() == 1) {
            nicknameView.setText("匿名");
            RequestOptions options = new RequestOptions().transform(new BlurTransformation(5, 8)).dontAnimate();
            WeatherApplication.requestManager.asBitmap().load(MediaCache.resolveImageUrl(tweet.getAvatar())).apply(options).into(avatarView);
        } else {
            WeatherApplication.requestManager.load(MediaCache.resolveImageUrl(tweet.getAvatar())).into(avatarView);
            nicknameView.setText(tweet.getNickname());
        }
        contentView.setText(tweet.getContent());
        addressView.setText(tweet.getAddress());
        // Weather type 0 hides both weather views; any other code is mapped to an icon resource
        // and a text.
        if(tweet.getWeatherType() == 0) {
            weatherText.setVisibility(View.GONE);
            weatherIcon.setVisibility(View.GONE);
        } else {
            weatherText.setVisibility(View.VISIBLE);
            weatherIcon.setVisibility(View.VISIBLE);
            weatherIcon.setImageResource(WeatherTexts.weatherIconRes(tweet.getWeatherType()));
            weatherText.setText(WeatherTexts.weatherCodeToText(tweet.getWeatherType()));
        }
        if(TextUtils.isEmpty(tweet.getAddress())) {
            addressRow.setVisibility(View.GONE);
        } else {
            addressRow.setVisibility(View.VISIBLE);
        }
        // The whole address frame is hidden only when there is neither a weather code nor an
        // address.
        if(tweet.getWeatherType() == 0 && TextUtils.isEmpty(tweet.getAddress())) {
            addressFrame.setVisibility(View.GONE);
        }
        // The media list is a comma-separated string; only its first entry is loaded into the
        // image.
        mediaFrame.setVisibility(TextUtils.isEmpty(tweet.getMediaList())?View.GONE:View.VISIBLE);
        if(!TextUtils.isEmpty(tweet.getMediaList())) {
            String[] list = tweet.getMediaList().split(",");
            // A list made only of commas, such as ",", splits to an empty array, so it skips the
            // load and falls through to the plain delayed capture below.
            if(list.length != 0) {
                WeatherApplication.requestManager.load(MediaCache.resolveImageUrl(list[0])).listener(new RequestListener<Drawable>() {
                    private void shareWhenReady() {
                        if(shareListener == null && captureRoot != null) {
                            return;
                        }
                        shareListener.onBitmapReady(getBitmap());
                    }

                    private void shareWhenFailed() {
                        if(shareListener == null && captureRoot != null) {
                            return;
                        }
                        shareListener.onBitmapReady(getBitmap());
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Waits 200 ms after the image is ready so it can be drawn before capture;
                        // returning false lets Glide still put the image into mediaImage.
                        DensityUtils.postMainDelayed(() -> shareWhenReady(), 200L);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load still triggers a capture after 200 ms, so the listener is
                        // called even without the image.
                        DensityUtils.postMainDelayed(() -> shareWhenFailed(), 200L);
                        return false;
                    }
                }).into(mediaImage);
                // Returning here keeps the generic delayed capture below from running, so one bind
                // schedules one capture.
                return;
            }
        }
        // Reached when the tweet has no usable media; the capture is scheduled 200 ms after
        // binding.
        postDelayed(() -> shareBitmap(), 200L);
    }

    public TweetShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Captures only captureRoot, not this whole view, so this view's own background is not
     * included.
     */
    public Bitmap getBitmap() {
        return BitmapUtils.captureView(captureRoot);
    }

    public void setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface OnShareListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
