/*
 * Binds the views of a user screen layout to fields of a UserFragment and sends clicks on sixteen
 * views to that fragment's single onClick(View) method, using Butter Knife's Unbinder contract.
 * The constructor looks up every view in the given source view and stores typed references
 * straight into the fragment's fields. It also keeps its own reference to each clicked view.
 * unbind() later nulls those fragment fields and detaches each click listener, so construction
 * must come first and unbind() may run only once per binding.
 */
package com.ixriza.weatherwy.view.main.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One instance serves one fragment and one view hierarchy; the stored view references are only
 * assigned in the constructor, so a recreated fragment view needs a new binding.
 */
public class UserFragment_ViewBinding implements Unbinder {
    /**
     * Views that only carry a click listener and have no fragment field; they are kept so unbind()
     * can remove their listeners. The number in the name follows binding order, not the resource
     * id: clickTarget1 holds R.id.firstImage and clickTarget2 holds R.id.click_view2_2.
     */
    private View clickTarget1;
    private View clickTarget10;
    private View clickTarget11;
    private View clickTarget12;
    private View clickTarget2;
    private View clickTarget3;
    private View clickTarget4;
    private View clickTarget5;
    private View clickTarget6;
    private View clickTarget7;
    private View clickTarget8;
    private View clickTarget9;
    /**
     * Non-null between construction and unbind(); unbind() treats null here as a sign that it was
     * already called.
     */
    private UserFragment fragment;
    /**
     * These four views are both assigned to fragment fields and given click listeners, so they are
     * also held here as plain View references for listener removal.
     */
    private View avatarView;
    private View nicknameView;
    private View signatureView;
    private View logoutView;

    /**
     * findRequiredView and findRequiredViewAsType throw IllegalStateException, quoting the
     * description string, when an id is missing from source, so the layout must contain every id
     * listed here. A view of the wrong widget type also fails here at bind time rather than later
     * in the fragment.
     */
    public UserFragment_ViewBinding(final UserFragment target, View source) {
        this.fragment = target;
        // The view is fetched once as a plain View and then cast, so the same object backs both
        // the field and the listener.
        View avatar = Utils.findRequiredView(source, R.id.circle_image, "field 'mImageAvatar' and method 'onClick'");
        target.mImageAvatar = Utils.castView(avatar, R.id.circle_image, "field 'mImageAvatar'", CircleImageView.class);
        this.avatarView = avatar;
        // Every listener forwards to target.onClick, so the fragment must tell the views apart by
        // id. DebouncingOnClickListener shares one enabled flag across all its instances, so a
        // second tap on any bound view before the main thread re-enables that flag is dropped.
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Fields bound with findRequiredViewAsType, like this one, get no click handling.
        target.mImageVip = Utils.findRequiredViewAsType(source, R.id.image_vip, "field 'mImageVip'", ImageView.class);
        View nickname = Utils.findRequiredView(source, R.id.text_nickname, "field 'mTextNickname' and method 'onClick'");
        target.mTextNickname = Utils.castView(nickname, R.id.text_nickname, "field 'mTextNickname'", FontTextView.class);
        this.nicknameView = nickname;
        nickname.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View signature = Utils.findRequiredView(source, R.id.signature, "field 'mTextSignature' and method 'onClick'");
        target.mTextSignature = Utils.castView(signature, R.id.signature, "field 'mTextSignature'", FontTextView.class);
        this.signatureView = signature;
        signature.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextMessageCount = Utils.findRequiredViewAsType(source, R.id.text_message_count, "field 'mTextMessageCount'", FontTextView.class);
        target.mTextVipType = Utils.findRequiredViewAsType(source, R.id.text_vip_type, "field 'mTextVipType'", FontTextView.class);
        target.mTextAccountType = Utils.findRequiredViewAsType(source, R.id.text_account_type, "field 'mTextAccountType'", FontTextView.class);
        View logout = Utils.findRequiredView(source, R.id.image_logout, "field 'mImageLogout' and method 'onClick'");
        target.mImageLogout = Utils.castView(logout, R.id.image_logout, "field 'mImageLogout'", ImageView.class);
        this.logoutView = logout;
        logout.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.habit_theme_view, "field 'mThemeView'", ThemeView.class);
        target.mLinearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mLinearRoot'", LinearLayout.class);
        // firstImage is bound here for clicks and again below as the last element of
        // mImageCircleButtons, so one view is both a click target and an array member.
        View clickView1 = Utils.findRequiredView(source, R.id.firstImage, "method 'onClick'");
        this.clickTarget1 = clickView1;
        clickView1.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView2 = Utils.findRequiredView(source, R.id.click_view2_2, "method 'onClick'");
        this.clickTarget2 = clickView2;
        clickView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView3 = Utils.findRequiredView(source, R.id.click_view3_2, "method 'onClick'");
        this.clickTarget3 = clickView3;
        clickView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView4 = Utils.findRequiredView(source, R.id.click_view4, "method 'onClick'");
        this.clickTarget4 = clickView4;
        clickView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView5 = Utils.findRequiredView(source, R.id.click_view5, "method 'onClick'");
        this.clickTarget5 = clickView5;
        clickView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView6 = Utils.findRequiredView(source, R.id.click_view6, "method 'onClick'");
        this.clickTarget6 = clickView6;
        clickView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView7 = Utils.findRequiredView(source, R.id.click_view7_2, "method 'onClick'");
        this.clickTarget7 = clickView7;
        clickView7.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView8 = Utils.findRequiredView(source, R.id.click_view8, "method 'onClick'");
        this.clickTarget8 = clickView8;
        clickView8.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView9 = Utils.findRequiredView(source, R.id.click_view9, "method 'onClick'");
        this.clickTarget9 = clickView9;
        clickView9.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView10 = Utils.findRequiredView(source, R.id.click_view10, "method 'onClick'");
        this.clickTarget10 = clickView10;
        clickView10.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView11 = Utils.findRequiredView(source, R.id.click_view11_2, "method 'onClick'");
        this.clickTarget11 = clickView11;
        clickView11.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View clickView12 = Utils.findRequiredView(source, R.id.click_view12_2, "method 'onClick'");
        this.clickTarget12 = clickView12;
        clickView12.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Array order follows the argument order, not the id suffixes: mTextViews[0] is
        // text_views_8, [4] is text_fingerprint, [9] is text_views and [10] is text_views_7, 11
        // entries in all. arrayFilteringNull drops null entries, but each required lookup throws
        // instead of returning null, so the length stays 11 whenever binding succeeds.
        target.mTextViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text_views_8, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_2, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_3, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_4, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_fingerprint, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_5, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_9, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_check, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_6, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_views_7, "field 'mTextViews'", FontTextView.class));
        // Seven entries, again in argument order: index 0 is image_about, 2 is image_language and
        // 5 is image_views.
        target.mImageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_about, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_views_3, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_language, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_views_2, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_views_5, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_views, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_views_4, "field 'mImageViews'", ImageView.class));
        // Five entries, with image_category at index 2 and firstImage at index 4.
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_circle_buttons_3, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_circle_buttons, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_category, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_circle_buttons_2, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.firstImage, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // The fragment is read into a local before the field is cleared, so its view fields can
        // still be nulled after this binding drops its own reference.
        UserFragment target = this.fragment;
        // A second call finds the field already null and throws, so each construction must be
        // paired with exactly one unbind().
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        // Nulling the fragment's view fields lets the old view hierarchy be collected while the
        // fragment lives on. Fragment code that touches these fields after unbind() will see null.
        target.mImageAvatar = null;
        target.mImageVip = null;
        target.mTextNickname = null;
        target.mTextSignature = null;
        target.mTextMessageCount = null;
        target.mTextVipType = null;
        target.mTextAccountType = null;
        target.mImageLogout = null;
        target.mThemeView = null;
        target.mLinearRoot = null;
        target.mTextViews = null;
        target.mImageViews = null;
        target.mImageCircleButtons = null;
        // Removing each listener drops the anonymous listener, which captures target, so the views
        // no longer keep the fragment reachable. None of these views is null here, because the
        // constructor set all sixteen.
        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
        this.nicknameView.setOnClickListener(null);
        this.nicknameView = null;
        this.signatureView.setOnClickListener(null);
        this.signatureView = null;
        this.logoutView.setOnClickListener(null);
        this.logoutView = null;
        this.clickTarget1.setOnClickListener(null);
        this.clickTarget1 = null;
        this.clickTarget2.setOnClickListener(null);
        this.clickTarget2 = null;
        this.clickTarget3.setOnClickListener(null);
        this.clickTarget3 = null;
        this.clickTarget4.setOnClickListener(null);
        this.clickTarget4 = null;
        this.clickTarget5.setOnClickListener(null);
        this.clickTarget5 = null;
        this.clickTarget6.setOnClickListener(null);
        this.clickTarget6 = null;
        this.clickTarget7.setOnClickListener(null);
        this.clickTarget7 = null;
        this.clickTarget8.setOnClickListener(null);
        this.clickTarget8 = null;
        this.clickTarget9.setOnClickListener(null);
        this.clickTarget9 = null;
        this.clickTarget10.setOnClickListener(null);
        this.clickTarget10 = null;
        this.clickTarget11.setOnClickListener(null);
        this.clickTarget11 = null;
        this.clickTarget12.setOnClickListener(null);
        this.clickTarget12 = null;
    }
}
