/*
 * Connects AddActivity's fields to the views in an inflated layout, and sends taps on the toolbar
 * buttons to the activity's onClick and a long press on the select button to onLongClick. The
 * constructor fills every field and sets every listener; unbind nulls them again and takes the
 * listeners off. The clickable views are also kept in this class's own fields, because unbind
 * clears the activity's fields before it removes the listeners. A binding can be unbound once; a
 * second unbind throws.
 */
package com.ixriza.weatherwy.view.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.editor.EditorView;
import com.ixriza.weatherwy.widget.scroller.ObservableScrollView;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateSeekbar;

/**
 * Binds AddActivity's views and click handlers, and unbind() clears them again.
 */
public class AddActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how unbind detects a second call.
     */
    private AddActivity target;

    /**
     * Kept so unbind can remove this button's click listener after the activity's field has been
     * nulled.
     */
    private View backView;

    private View saveView;

    private View diaryInfoView;

    private View moreView;

    /**
     * Needs both its click and long-click listeners removed in unbind.
     */
    private View selectView;

    private View revokeView;

    private View recoverView;

    public AddActivity_ViewBinding(final AddActivity target, View source) {
        this.target = target;

        // Reused as a temporary for each clickable view, so it can be cast into the activity field
        // and also given a listener.
        View view;
        // Each description string names the field, and any handler method, that the view is for,
        // for ButterKnife's error when a required id is missing from the layout.
        target.mEditTitle = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mEditTitle'", FontEditText.class);
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", InputLayout.class);
        target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mEditLayout'", EditorView.class);
        target.mScrollerView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollerView'", ObservableScrollView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.vertical_seekbar, "field 'mSeekBar'", VerticalRotateSeekbar.class);
        // Lookup and cast are split here so the untyped view can also be stored in backView and
        // given a listener.
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = Utils.castView(view, R.id.back_btn, "field 'mImageBack'", ImageView.class);
        backView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // re-enable has been posted, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'mImageSave' and method 'onClick'");
        target.mImageSave = Utils.castView(view, R.id.save_btn, "field 'mImageSave'", ImageView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.diary_info_btn, "field 'mImageDiaryInfo' and method 'onClick'");
        target.mImageDiaryInfo = Utils.castView(view, R.id.diary_info_btn, "field 'mImageDiaryInfo'", ImageView.class);
        diaryInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_btn, "field 'mImageMore' and method 'onClick'");
        target.mImageMore = Utils.castView(view, R.id.more_btn, "field 'mImageMore'", ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_btn, "field 'mImageSelect', method 'onClick', and method 'onLongClick'");
        target.mImageSelect = Utils.castView(view, R.id.select_btn, "field 'mImageSelect'", ImageView.class);
        selectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Not debounced. The boolean from onLongClick goes back to Android; true consumes the
        // press so that no click follows the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.revoke_btn, "field 'mImageRevoke' and method 'onClick'");
        target.mImageRevoke = Utils.castView(view, R.id.revoke_btn, "field 'mImageRevoke'", ImageView.class);
        revokeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.recover_btn, "field 'mImageRecover' and method 'onClick'");
        target.mImageRecover = Utils.castView(view, R.id.recover_btn, "field 'mImageRecover'", ImageView.class);
        recoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'mTextCount'", FontTextView.class);
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.backgroundView, "field 'mBackgroundView'", BackgroundView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mLinearBottom'", LinearLayout.class);
        target.mLinearToolButton = Utils.findRequiredViewAsType(source, R.id.linear_tool_button, "field 'mLinearToolButton'", LinearLayout.class);
        // Stored as a plain View with no cast, so any view type in the layout is accepted.
        target.mLineView = Utils.findRequiredView(source, R.id.lineView, "field 'mLineView'");
    }

    @Override
    public void unbind() {
        AddActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later unbind fails at the check above.
        this.target = null;

        target.mEditTitle = null;
        target.mInputLayout = null;
        target.mEditLayout = null;
        target.mScrollerView = null;
        target.mSeekBar = null;
        target.mImageBack = null;
        target.mImageSave = null;
        target.mImageDiaryInfo = null;
        target.mImageMore = null;
        target.mImageSelect = null;
        target.mImageRevoke = null;
        target.mImageRecover = null;
        target.mTextCount = null;
        target.mBackgroundView = null;
        target.mRecyclerView = null;
        target.mLinearBottom = null;
        target.mLinearToolButton = null;
        target.mLineView = null;

        // Listeners are removed through the stored views, because the activity's matching fields
        // were set to null above.
        backView.setOnClickListener(null);
        backView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        diaryInfoView.setOnClickListener(null);
        diaryInfoView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        // The select button is the only one with a long-click listener, so it is the only one that
        // needs two removals.
        selectView.setOnClickListener(null);
        selectView.setOnLongClickListener(null);
        selectView = null;
        revokeView.setOnClickListener(null);
        revokeView = null;
        recoverView.setOnClickListener(null);
        recoverView = null;
    }
}
