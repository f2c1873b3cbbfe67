/*
 * Connects the publish screen's layout to TweetPublishActivity's fields and forwards clicks on
 * eight of its views to the activity's single onClick method. The constructor must run against the
 * inflated layout before the activity reads any of these fields. unbind undoes every binding and
 * detaches every listener, and it may be called only once per instance. It reuses the stored view
 * references so it can remove exactly the listeners the constructor installed.
 */
package com.ixriza.weatherwy.view.main.tweet.publish;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity and one reference per clickable view, so that unbind can later clear both.
 */
public class TweetPublishActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the bindings as released and makes a second unbind fail.
     */
    private TweetPublishActivity target;

    /**
     * The view fields from here on are kept only so unbind can remove their click listeners; views
     * that are bound without a click handler get no such field.
     */
    private View view2131296546;

    private View view2131296641;

    private View view2131296646;

    private View view2131296660;

    private View view2131296734;

    private View view2131296866;

    private View view2131297374;

    private View view2131297584;

    /**
     * Each lookup is done under source, and a required view that is missing fails with an
     * exception whose message names the field given in the description string. The fields are then
     * assigned before the listeners are attached.
     */
    public TweetPublishActivity_ViewBinding(final TweetPublishActivity target, View source) {
        this.target = target;

        View view;
        target.mImageAvatar = Utils.findRequiredViewAsType(source, R.id.circle_image, "field 'mImageAvatar'", CircleImageView.class);
        target.mTextNickname = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'mTextNickname'", FontTextView.class);
        // The view is looked up once and then cast, because the same view serves both as a field
        // and as a click target. The description therefore names both the field and the method, so
        // an error points to either use.
        view = Utils.findRequiredView(source, R.id.text_anonymous, "field 'mTextAnonymous' and method 'onClick'");
        target.mTextAnonymous = Utils.castView(view, R.id.text_anonymous, "field 'mTextAnonymous'", FontTextView.class);
        view2131297374 = view;
        // The debouncing listener drops rapid repeat clicks before they reach target.onClick.
        // Every listener here calls the same method, so onClick has to branch on v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_content, "field 'mEditContent' and method 'onClick'");
        target.mEditContent = Utils.castView(view, R.id.edit_content, "field 'mEditContent'", FontEditText.class);
        view2131296546 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextCount = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mTextCount'", FontTextView.class);
        target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", FontTextView.class);
        target.mRecyclerImage = Utils.findRequiredViewAsType(source, R.id.recycler_image, "field 'mRecyclerImage'", RecyclerView.class);
        target.mRecyclerLabel = Utils.findRequiredViewAsType(source, R.id.recycler_label, "field 'mRecyclerLabel'", RecyclerView.class);
        target.mFrameTheme = Utils.findRequiredViewAsType(source, R.id.frame_theme, "field 'mFrameTheme'", FrameLayout.class);
        target.mLinearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mLinearRoot'", LinearLayout.class);
        target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mLinearBottom'", LinearLayout.class);
        target.mLinearUser = Utils.findRequiredViewAsType(source, R.id.linear_user, "field 'mLinearUser'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.linear_address, "field 'mLinearAddress' and method 'onClick'");
        target.mLinearAddress = Utils.castView(view, R.id.linear_address, "field 'mLinearAddress'", LinearLayout.class);
        view2131296866 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.text_publish, "field 'mTextPublish' and method 'onClick'");
        target.mTextPublish = Utils.castView(view, R.id.text_publish, "field 'mTextPublish'", FontTextView.class);
        view2131297584 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.habit_theme_view, "field 'mThemeView'", ThemeView.class);
        target.mImageAddress = Utils.findRequiredViewAsType(source, R.id.image_address, "field 'mImageAddress'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        // firstImage has no single field of its own: it gets a click listener here and is also
        // placed into mImageCircleButtons below.
        view = Utils.findRequiredView(source, R.id.firstImage, "method 'onClick'");
        view2131296660 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The right, left and keyboard buttons only get click listeners at this point; their
        // references are collected into mImageBottoms afterwards.
        view = Utils.findRequiredView(source, R.id.view_button_right, "method 'onClick'");
        view2131296646 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_button_left, "method 'onClick'");
        view2131296641 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_button_keyboard, "method 'onClick'");
        view2131296734 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // arrayFilteringNull builds an array and skips null entries. Since the required lookups
        // throw rather than return null, this array holds the one firstImage view.
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.firstImage, "field 'mImageCircleButtons'", ImageView.class));
        // The order of the arguments sets the array indexes: right is 0, left is 1 and keyboard is
        // 2, so code that indexes mImageBottoms depends on this order.
        target.mImageBottoms = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.view_button_right, "field 'mImageBottoms'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view_button_left, "field 'mImageBottoms'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view_button_keyboard, "field 'mImageBottoms'", ImageView.class));
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared first; a second call finds null and throws
        // IllegalStateException.
        TweetPublishActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageAvatar = null;
        target.mTextNickname = null;
        target.mTextAnonymous = null;
        target.mEditContent = null;
        target.mTextCount = null;
        target.mTextAddress = null;
        target.mRecyclerImage = null;
        target.mRecyclerLabel = null;
        target.mFrameTheme = null;
        target.mLinearRoot = null;
        target.mLinearBottom = null;
        target.mLinearUser = null;
        target.mLinearAddress = null;
        target.mTextTitle = null;
        target.mTextPublish = null;
        target.mThemeView = null;
        target.mImageAddress = null;
        target.mScrollView = null;
        target.mImageCircleButtons = null;
        target.mImageBottoms = null;

        // The anonymous listeners hold the activity passed to the constructor, so they are removed
        // to stop the views from keeping a released activity reachable.
        view2131297374.setOnClickListener(null);
        view2131297374 = null;
        view2131296546.setOnClickListener(null);
        view2131296546 = null;
        view2131296866.setOnClickListener(null);
        view2131296866 = null;
        view2131297584.setOnClickListener(null);
        view2131297584 = null;
        view2131296660.setOnClickListener(null);
        view2131296660 = null;
        view2131296646.setOnClickListener(null);
        view2131296646 = null;
        view2131296641.setOnClickListener(null);
        view2131296641 = null;
        view2131296734.setOnClickListener(null);
        view2131296734 = null;
    }
}
