/*
 * Binds the diary-group screen's views to a DiaryGroupFragment and later undoes that binding. The
 * constructor finds each view by id under the source view, stores it in the fragment's fields, and
 * gives the clickable ones debounced listeners that all forward to the fragment's single onClick,
 * plus one long-click listener on the add button. This object keeps its own references to the
 * clickable views so that unbind can detach their listeners. unbind must follow the constructor
 * exactly once: it clears the fragment's view fields and every listener set here, and a second
 * call throws.
 */
package com.ixriza.weatherwy.view.main.diary.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiaryGroupFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; a null value is how unbind detects that
     * the bindings were already cleared.
     */
    private DiaryGroupFragment target;

    /**
     * These view references exist only so unbind can remove listeners: the fragment's own fields
     * are nulled before the listeners are cleared, and view_click has no fragment field at all.
     */
    private View imageSearchView;

    private View imageCategoryView;

    private View imageMoreView;

    private View imageAvatarView;

    private View textSyncTipView;

    private View imageAddView;

    private View imageCancelView;

    private View textDeleteView;

    private View textMoveView;

    private View textAllView;

    private View viewClickView;

    /**
     * Views are looked up in a fixed order; if an id is missing or has the wrong type, Utils
     * throws at that point, and the fragment fields assigned before it stay set.
     */
    public DiaryGroupFragment_ViewBinding(final DiaryGroupFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent; the description
        // string only goes into that error message. castView then checks that the view is an
        // ImageView.
        view = Utils.findRequiredView(source, R.id.image_search, "field 'mImageSearch' and method 'onClick'");
        target.mImageSearch = Utils.castView(view, R.id.image_search, "field 'mImageSearch'", ImageView.class);
        imageSearchView = view;
        // Every clickable view shares the fragment's onClick, so the View passed along is the only
        // way the handler can tell which one was tapped. The debouncing listener drops extra
        // clicks that arrive before it re-enables itself on the main thread, so a quick double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_category, "field 'mImageCategory' and method 'onClick'");
        target.mImageCategory = Utils.castView(view, R.id.image_category, "field 'mImageCategory'", ImageView.class);
        imageCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_more, "field 'mImageMore' and method 'onClick'");
        target.mImageMore = Utils.castView(view, R.id.image_more, "field 'mImageMore'", ImageView.class);
        imageMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_avatar, "field 'mImageAvatar' and method 'onClick'");
        // The avatar is cast to CircleImageView rather than ImageView, so a layout that puts a
        // plain ImageView here fails the cast.
        target.mImageAvatar = Utils.castView(view, R.id.image_avatar, "field 'mImageAvatar'", CircleImageView.class);
        imageAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // For views with no listener, findRequiredViewAsType finds and casts in one step, and no
        // extra reference is kept.
        target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'mCircleView'", CircleView.class);
        target.mImageVip = Utils.findRequiredViewAsType(source, R.id.image_vip, "field 'mImageVip'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.text_sync_tip, "field 'mTextSyncTip' and method 'onClick'");
        target.mTextSyncTip = Utils.castView(view, R.id.text_sync_tip, "field 'mTextSyncTip'", FontTextView.class);
        textSyncTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The add button is the only view bound to both a click and a long-click handler, as its
        // description string records.
        view = Utils.findRequiredView(source, R.id.image_add, "field 'mImageAdd', method 'onClick', and method 'onLongClick'");
        target.mImageAdd = Utils.castView(view, R.id.image_add, "field 'mImageAdd'", ImageView.class);
        imageAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The fragment's return value is passed straight back: true consumes the long press so no
        // normal click follows it, while false lets Android deliver the click afterwards.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_cancel, "field 'mImageCancel' and method 'onClick'");
        target.mImageCancel = Utils.castView(view, R.id.image_cancel, "field 'mImageCancel'", ImageView.class);
        imageCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The loading spinner and the layout containers only get fields; nothing here listens to
        // them.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", SpinKitView.class);
        target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
        target.mLinearToolbar = Utils.findRequiredViewAsType(source, R.id.linear_toolbar, "field 'mLinearToolbar'", LinearLayout.class);
        target.mLinearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mLinearRoot'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
        target.mTextDelete = Utils.castView(view, R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
        textDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_move, "field 'mTextMove' and method 'onClick'");
        target.mTextMove = Utils.castView(view, R.id.text_move, "field 'mTextMove'", FontTextView.class);
        textMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_all, "field 'mTextAll' and method 'onClick'");
        target.mTextAll = Utils.castView(view, R.id.text_all, "field 'mTextAll'", FontTextView.class);
        textAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
        target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
        target.mImageEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'mImageEmpty'", ImageView.class);
        target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
        // view_click is bound for its click only; the fragment has no field for it, so
        // viewClickView is the sole reference unbind can use.
        view = Utils.findRequiredView(source, R.id.view_click, "method 'onClick'");
        viewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then set to null before any clearing, so a repeated
        // call hits the null check and throws instead of running twice.
        DiaryGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields keeps it from holding views after its layout is gone; code
        // that reads these fields after unbind sees null.
        target.mImageSearch = null;
        target.mImageCategory = null;
        target.mImageMore = null;
        target.mImageAvatar = null;
        target.mCircleView = null;
        target.mImageVip = null;
        target.mTextSyncTip = null;
        target.mImageAdd = null;
        target.mImageCancel = null;
        target.mLoadingView = null;
        target.mLinearButton = null;
        target.mLinearToolbar = null;
        target.mLinearRoot = null;
        target.mTextDelete = null;
        target.mTextMove = null;
        target.mTextAll = null;
        target.mThemeView = null;
        target.mLinearEmpty = null;
        target.mImageEmpty = null;
        target.mTextEmpty = null;

        // The anonymous listeners capture the final target parameter, so each one has to be
        // removed; otherwise the views would keep the fragment reachable through their listeners.
        imageSearchView.setOnClickListener(null);
        imageSearchView = null;
        imageCategoryView.setOnClickListener(null);
        imageCategoryView = null;
        imageMoreView.setOnClickListener(null);
        imageMoreView = null;
        imageAvatarView.setOnClickListener(null);
        imageAvatarView = null;
        textSyncTipView.setOnClickListener(null);
        textSyncTipView = null;
        imageAddView.setOnClickListener(null);
        // The add button also needs its long-click listener removed, because clearing the click
        // listener leaves the long-click one in place.
        imageAddView.setOnLongClickListener(null);
        imageAddView = null;
        imageCancelView.setOnClickListener(null);
        imageCancelView = null;
        textDeleteView.setOnClickListener(null);
        textDeleteView = null;
        textMoveView.setOnClickListener(null);
        textMoveView = null;
        textAllView.setOnClickListener(null);
        textAllView = null;
        viewClickView.setOnClickListener(null);
        viewClickView = null;
    }
}
