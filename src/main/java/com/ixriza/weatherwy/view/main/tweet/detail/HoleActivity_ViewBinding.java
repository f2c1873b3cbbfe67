/*
 * Wires HoleActivity to its layout. The constructor finds each required view, casts it to the
 * field's type and stores it on the activity, and it gives six views a debounced listener that
 * forwards to target.onClick; unbind undoes both. The one-argument constructor searches the
 * window's decor view, so it works only once the activity's content is in place, because any
 * missing view throws. unbind may run only once. The six clickable views are kept in fields only
 * so that unbind can detach their listeners.
 */
package com.ixriza.weatherwy.view.main.tweet.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the views of activity_hole to HoleActivity's fields and routes the close, vote, comment,
 * share, cover and report taps to its onClick, as its @BindView/@OnClick annotations describe.
 */
public class HoleActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity. It becomes null after unbind, and that null is how a second unbind is
     * detected.
     */
    private HoleActivity target;
    /**
     * These views were given click listeners and are held only so unbind can remove them; the
     * activity's own view fields are cleared separately.
     */
    private View imageCloseView;
    private View linearVoteView;
    private View linearCommentView;
    private View linearShareView;
    private View imageCoverView;
    private View linearReportView;

    public HoleActivity_ViewBinding(HoleActivity target) {
        // Uses the whole window as the search root, so any view in the activity's hierarchy with a
        // matching id is found.
        this(target, target.getWindow().getDecorView());
    }

    public HoleActivity_ViewBinding(final HoleActivity target, View source) {
        this.target = target;
        View view;
        // Each findRequiredViewAsType throws, with the quoted field description, when the id is
        // absent from source or the view has another type. A layout change that drops or retypes
        // one of these views therefore fails here at bind time, not later as a null field.
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mTweetShareView = Utils.findRequiredViewAsType(source, R.id.layoutTweet, "field 'mTweetShareView'", TweetShareView.class);
        // imageCover is both a field and a click target. It is found once as a plain View, then
        // cast for the field, and that same instance gets the listener.
        view = Utils.findRequiredView(source, R.id.imageCover, "field 'mImageCover' and method 'onClick'");
        target.mImageCover = Utils.castView(view, R.id.imageCover, "field 'mImageCover'", ImageView.class);
        imageCoverView = view;
        // Each listener passes the tapped view itself, so HoleActivity.onClick tells the six taps
        // apart by view id. The listener also captures target, which is why unbind has to remove
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImageWeather = Utils.findRequiredViewAsType(source, R.id.imageWeather, "field 'mImageWeather'", ImageView.class);
        target.mTextWeather = Utils.findRequiredViewAsType(source, R.id.textWeather, "field 'mTextWeather'", FontTextView.class);
        target.mFrameCover = Utils.findRequiredViewAsType(source, R.id.frameCover, "field 'mFrameCover'", CustomFrameLayout.class);
        target.mImageAvatar = Utils.findRequiredViewAsType(source, R.id.imageAvatar, "field 'mImageAvatar'", CircleImageView.class);
        target.mTextNickname = Utils.findRequiredViewAsType(source, R.id.textNickname, "field 'mTextNickname'", FontTextView.class);
        target.mTextContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'mTextContent'", FontTextView.class);
        target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.textAddress, "field 'mTextAddress'", FontTextView.class);
        target.mTextComment = Utils.findRequiredViewAsType(source, R.id.textComment, "field 'mTextComment'", FontTextView.class);
        target.mTextCommentCount = Utils.findRequiredViewAsType(source, R.id.textCommentCount, "field 'mTextCommentCount'", FontTextView.class);
        target.mTextVoteCount = Utils.findRequiredViewAsType(source, R.id.textVoteCount, "field 'mTextVoteCount'", FontTextView.class);
        target.mTextDate = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'mTextDate'", FontTextView.class);
        target.mImageVote = Utils.findRequiredViewAsType(source, R.id.imageVote, "field 'mImageVote'", ImageView.class);
        target.mImageComment = Utils.findRequiredViewAsType(source, R.id.imageComment, "field 'mImageComment'", ImageView.class);
        target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.linearBottom, "field 'mLinearBottom'", LinearLayout.class);
        target.mImageVip = Utils.findRequiredViewAsType(source, R.id.imageVip, "field 'mImageVip'", ImageView.class);
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);
        target.mImageShare = Utils.findRequiredViewAsType(source, R.id.imageShare, "field 'mImageShare'", ImageView.class);
        target.mImageAddress = Utils.findRequiredViewAsType(source, R.id.imageAddress, "field 'mImageAddress'", ImageView.class);
        target.mImageReport = Utils.findRequiredViewAsType(source, R.id.imageReport, "field 'mImageReport'", ImageView.class);
        target.mFrameInfo = Utils.findRequiredViewAsType(source, R.id.frameInfo, "field 'mFrameInfo'", CustomFrameLayout.class);
        target.mLinearCardAddress = Utils.findRequiredViewAsType(source, R.id.linearCardAddress, "field 'mLinearCardAddress'", LinearLayout.class);
        target.mLinearAddress = Utils.findRequiredViewAsType(source, R.id.linearAddress, "field 'mLinearAddress'", LinearLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        // Here the close button only needs a click handler; it is looked up again at the end for
        // the button array.
        view = Utils.findRequiredView(source, R.id.imageClose, "method 'onClick'");
        imageCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearVote, "method 'onClick'");
        linearVoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearComment, "method 'onClick'");
        linearCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearShare, "method 'onClick'");
        linearShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearReport, "method 'onClick'");
        linearReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The array holds only the close image. arrayFilteringNull drops null entries, but none
        // can occur here, because the required lookup throws instead of returning null.
        target.mImageCircleButtons = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.imageClose, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        HoleActivity target = this.target;
        // A second call fails loudly instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so the guard above trips on any later call even
        // if a line below throws.
        this.target = null;
        target.mCoordinatorLayout = null;
        target.mTweetShareView = null;
        target.mImageCover = null;
        target.mImageWeather = null;
        target.mTextWeather = null;
        target.mFrameCover = null;
        target.mImageAvatar = null;
        target.mTextNickname = null;
        target.mTextContent = null;
        target.mTextAddress = null;
        target.mTextComment = null;
        target.mTextCommentCount = null;
        target.mTextVoteCount = null;
        target.mTextDate = null;
        target.mImageVote = null;
        target.mImageComment = null;
        target.mLinearBottom = null;
        target.mImageVip = null;
        target.mThemeView = null;
        target.mImageShare = null;
        target.mImageAddress = null;
        target.mImageReport = null;
        target.mFrameInfo = null;
        target.mLinearCardAddress = null;
        target.mLinearAddress = null;
        target.mAppBarLayout = null;
        target.mImageCircleButtons = null;
        // Removing each listener drops the view's hold on the activity, since the anonymous
        // listeners capture it; otherwise a view that outlives the activity would keep it in
        // memory.
        imageCoverView.setOnClickListener(null);
        imageCoverView = null;
        imageCloseView.setOnClickListener(null);
        imageCloseView = null;
        linearVoteView.setOnClickListener(null);
        linearVoteView = null;
        linearCommentView.setOnClickListener(null);
        linearCommentView = null;
        linearShareView.setOnClickListener(null);
        linearShareView = null;
        linearReportView.setOnClickListener(null);
        linearReportView = null;
    }
}
