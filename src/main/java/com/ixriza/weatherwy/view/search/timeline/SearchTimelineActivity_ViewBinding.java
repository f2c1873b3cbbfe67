/*
 * Binds the search timeline activity's views from an inflated root and routes their clicks, in the
 * style of a ButterKnife binding. The constructor fills the activity's view fields, then hooks six
 * clickable views to the activity's single onClick. It keeps its own references to those six
 * clickable views so unbind can detach their listeners. unbind then nulls the activity's fields
 * and those references, and it may run only once per binding.
 */
package com.ixriza.weatherwy.view.search.timeline;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public class SearchTimelineActivity_ViewBinding implements Unbinder {
    private SearchTimelineActivity target;
    /**
     * These six references exist only so unbind can remove the click listeners later; the
     * activity's own fields are cleared separately.
     */
    private View textCancelView;
    private View textDeleteView;
    private View textMoveView;
    private View textAllView;
    private View firstCircleButtonView;
    private View secondCircleButtonView;

    /**
     * The root view must already contain every id looked up here, because each lookup is a
     * required one and fails when its view is missing.
     */
    public SearchTimelineActivity_ViewBinding(final SearchTimelineActivity searchTimelineActivity, View view) {
        this.target = searchTimelineActivity;
        searchTimelineActivity.mEditSearch = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'mEditSearch'", FontEditText.class);
        searchTimelineActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.habit_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        searchTimelineActivity.mLinearButton = Utils.findRequiredViewAsType(view, R.id.linearButton, "field 'mLinearButton'", LinearLayout.class);
        searchTimelineActivity.mLinearSearch = Utils.findRequiredViewAsType(view, R.id.layout_search, "field 'mLinearSearch'", LinearLayout.class);
        searchTimelineActivity.mFrameSearch = Utils.findRequiredViewAsType(view, R.id.framelayout, "field 'mFrameSearch'", FrameLayout.class);
        // The description names both the field and the handler, so a missing tv_cancel view
        // reports both in its error.
        View cancelView = Utils.findRequiredView(view, R.id.tv_cancel, "field 'mTextCancel' and method 'onClick'");
        searchTimelineActivity.mTextCancel = Utils.castView(cancelView, R.id.tv_cancel, "field 'mTextCancel'", FontTextView.class);
        this.textCancelView = cancelView;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
        // reaches onClick once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                // All six clickable views call this same onClick, so the activity has to tell them
                // apart by view id.
                searchTimelineActivity.onClick(v);
            }
        });
        searchTimelineActivity.mLinearEmpty = Utils.findRequiredViewAsType(view, R.id.linearLayout_empty, "field 'mLinearEmpty'", LinearLayout.class);
        searchTimelineActivity.mImageDataSearch = Utils.findRequiredViewAsType(view, R.id.iv_data_search, "field 'mImageDataSearch'", ImageView.class);
        searchTimelineActivity.mTextEmpty = Utils.findRequiredViewAsType(view, R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
        View deleteView = Utils.findRequiredView(view, R.id.textDelete, "field 'mTextDelete' and method 'onClick'");
        searchTimelineActivity.mTextDelete = Utils.castView(deleteView, R.id.textDelete, "field 'mTextDelete'", FontTextView.class);
        this.textDeleteView = deleteView;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        View moveView = Utils.findRequiredView(view, R.id.textMove, "field 'mTextMove' and method 'onClick'");
        searchTimelineActivity.mTextMove = Utils.castView(moveView, R.id.textMove, "field 'mTextMove'", FontTextView.class);
        this.textMoveView = moveView;
        moveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        View allView = Utils.findRequiredView(view, R.id.textAll, "field 'mTextAll' and method 'onClick'");
        searchTimelineActivity.mTextAll = Utils.castView(allView, R.id.textAll, "field 'mTextAll'", FontTextView.class);
        this.textAllView = allView;
        allView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        searchTimelineActivity.mThemeView = Utils.findRequiredViewAsType(view, R.id.habit_theme_view, "field 'mThemeView'", ThemeView.class);
        (this.firstCircleButtonView = Utils.findRequiredView(view, R.id.firstImage, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        (this.secondCircleButtonView = Utils.findRequiredView(view, R.id.circle_image_3, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        // Both lookups are required and so cannot return null, which means the filtered array
        // always holds two views: firstImage first, then circle_image_3.
        searchTimelineActivity.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(view, R.id.firstImage, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.circle_image_3, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        SearchTimelineActivity searchTimelineActivity = this.target;
        if (searchTimelineActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeat call reaches the check above even if a
        // later step throws.
        this.target = null;
        searchTimelineActivity.mEditSearch = null;
        searchTimelineActivity.mRecyclerView = null;
        searchTimelineActivity.mLinearButton = null;
        searchTimelineActivity.mLinearSearch = null;
        searchTimelineActivity.mFrameSearch = null;
        searchTimelineActivity.mTextCancel = null;
        searchTimelineActivity.mLinearEmpty = null;
        searchTimelineActivity.mImageDataSearch = null;
        searchTimelineActivity.mTextEmpty = null;
        searchTimelineActivity.mTextDelete = null;
        searchTimelineActivity.mTextMove = null;
        searchTimelineActivity.mTextAll = null;
        searchTimelineActivity.mThemeView = null;
        searchTimelineActivity.mImageCircleButtons = null;
        // Removing each listener drops the anonymous listener's reference to the activity, and it
        // must happen before the reference is nulled.
        this.textCancelView.setOnClickListener(null);
        this.textCancelView = null;
        this.textDeleteView.setOnClickListener(null);
        this.textDeleteView = null;
        this.textMoveView.setOnClickListener(null);
        this.textMoveView = null;
        this.textAllView.setOnClickListener(null);
        this.textAllView = null;
        this.firstCircleButtonView.setOnClickListener(null);
        this.firstCircleButtonView = null;
        this.secondCircleButtonView.setOnClickListener(null);
        this.secondCircleButtonView = null;
    }
}
