package com.ixriza.weatherwy.view.search.timeline;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Binds the views of a SearchTimelineActivity to its fields and routes six clicks to its onClick.
 * Every lookup is required, so a layout lacking one of these ids fails inside the constructor
 * rather than later with a null field.
 */
public class SearchTimelineActivity_ViewBinding implements Unbinder {
    private SearchTimelineActivity target;
    private View textCancelView;
    private View textDeleteView;
    private View textMoveView;
    private View textAllView;
    private View firstCircleButtonView;
    private View secondCircleButtonView;

    public SearchTimelineActivity_ViewBinding(final SearchTimelineActivity searchTimelineActivity, View view) {
        this.target = searchTimelineActivity;
        searchTimelineActivity.mEditSearch = Utils.findRequiredViewAsType(view, 2131296557, "field 'mEditSearch'", FontEditText.class);
        searchTimelineActivity.mRecyclerView = Utils.findRequiredViewAsType(view, 2131297143, "field 'mRecyclerView'", RecyclerView.class);
        searchTimelineActivity.mLinearButton = Utils.findRequiredViewAsType(view, 2131296877, "field 'mLinearButton'", LinearLayout.class);
        searchTimelineActivity.mLinearSearch = Utils.findRequiredViewAsType(view, 2131296968, "field 'mLinearSearch'", LinearLayout.class);
        searchTimelineActivity.mFrameSearch = Utils.findRequiredViewAsType(view, 2131296587, "field 'mFrameSearch'", FrameLayout.class);
        // This view is both a field and a click target, so it is looked up once, cast, and kept in
        // textCancelView so that unbind can detach its listener.
        View cancelView = Utils.findRequiredView(view, 2131297391, "field 'mTextCancel' and method 'onClick'");
        searchTimelineActivity.mTextCancel = Utils.castView(cancelView, 2131297391, "field 'mTextCancel'", FontTextView.class);
        this.textCancelView = cancelView;
        // The debouncing listener drops a click that arrives right after another one, so a double
        // tap does not call onClick twice.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        searchTimelineActivity.mLinearEmpty = Utils.findRequiredViewAsType(view, 2131296916, "field 'mLinearEmpty'", LinearLayout.class);
        searchTimelineActivity.mImageDataSearch = Utils.findRequiredViewAsType(view, 2131296688, "field 'mImageDataSearch'", ImageView.class);
        searchTimelineActivity.mTextEmpty = Utils.findRequiredViewAsType(view, 2131297451, "field 'mTextEmpty'", FontTextView.class);
        View deleteView = Utils.findRequiredView(view, 2131297425, "field 'mTextDelete' and method 'onClick'");
        searchTimelineActivity.mTextDelete = Utils.castView(deleteView, 2131297425, "field 'mTextDelete'", FontTextView.class);
        this.textDeleteView = deleteView;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        View moveView = Utils.findRequiredView(view, 2131297545, "field 'mTextMove' and method 'onClick'");
        searchTimelineActivity.mTextMove = Utils.castView(moveView, 2131297545, "field 'mTextMove'", FontTextView.class);
        this.textMoveView = moveView;
        moveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        View allView = Utils.findRequiredView(view, 2131297371, "field 'mTextAll' and method 'onClick'");
        searchTimelineActivity.mTextAll = Utils.castView(allView, 2131297371, "field 'mTextAll'", FontTextView.class);
        this.textAllView = allView;
        allView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        searchTimelineActivity.mThemeView = Utils.findRequiredViewAsType(view, 2131297316, "field 'mThemeView'", ThemeView.class);
        (this.firstCircleButtonView = Utils.findRequiredView(view, 2131296660, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        (this.secondCircleButtonView = Utils.findRequiredView(view, 2131296670, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                searchTimelineActivity.onClick(v);
            }
        });
        // The two circle buttons are bound a second time here, as an array, from the same ids that
        // carry the click listeners above. Changing one of those ids means changing it in both
        // places.
        searchTimelineActivity.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(view, 2131296660, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(view, 2131296670, "field 'mImageCircleButtons'", ImageView.class));
    }

    /**
     * Clears every field and listener so the activity and its views can be released. A second call
     * throws, because target is already null by then.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        SearchTimelineActivity searchTimelineActivity = this.target;
        if (searchTimelineActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields are cleared, so a repeat call fails at the guard above instead
        // of clearing the fields again.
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
        // The listeners hold a reference to the activity, so they are detached before the view
        // references are dropped.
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
