/*
 * Built once per activity instance. The constructor resolves each view from the inflated layout
 * and assigns it to the activity's fields. It gives each button a debouncing listener that
 * forwards the view to target.onClick, where the view id picks the action. Each clickable view is
 * kept in a field so that unbind can later detach its listener. unbind clears those fields and
 * listeners and drops the target, so a second call finds no target and throws.
 */
package com.ixriza.weatherwy.view.label.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * This connects layout views to the activity's fields and sends seven clicks to its onClick.
 * Every view here is required, so the layout must contain each id.
 */
public class LabelDiaryTimelineListActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind; a null value marks the bindings as already
     * cleared.
     */
    private LabelDiaryTimelineListActivity target;
    /**
     * Each of these fields holds a clickable view only so that unbind can remove its listener.
     */
    private View addView;
    private View backView;
    private View cancelView;
    private View selectAllView;
    private View trashView;
    private View moreView;
    private View categoryView;

    public LabelDiaryTimelineListActivity_ViewBinding(final LabelDiaryTimelineListActivity target, View source) {
        this.target = target;
        View view;
        // The description string names the field in the error raised when the id is missing or the
        // view has the wrong type.
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", FontTextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mLinearCard = Utils.findRequiredViewAsType(source, R.id.linear_card, "field 'mLinearCard'", LinearLayout.class);
        target.mLinearTool = Utils.findRequiredViewAsType(source, R.id.linear_tool, "field 'mLinearTool'", LinearLayout.class);
        target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
        backView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, then calls doClick, which passes the view on to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_add, "method 'onClick'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_trash, "method 'onClick'");
        trashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_more, "method 'onClick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_category, "method 'onClick'");
        categoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_select_all, "method 'onClick'");
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // image_back and image_add are looked up a second time as ImageView to fill the themed
        // button array; arrayFilteringNull drops any null entries before the array is stored.
        target.mImageCircleButtons = Utils.arrayFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_add, "field 'mImageCircleButtons'", ImageView.class)});
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled first, so the cleared state is
        // recorded before the rest of the teardown.
        LabelDiaryTimelineListActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mTextName = null;
            target.mRefreshLayout = null;
            target.mLinearCard = null;
            target.mLinearTool = null;
            target.mLinearButton = null;
            target.mRecyclerView = null;
            target.mThemeView = null;
            target.mImageCircleButtons = null;
            // Detaching the listeners stops the views from holding forwarding listeners that
            // reference the activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.addView.setOnClickListener(null);
            this.addView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            this.trashView.setOnClickListener(null);
            this.trashView = null;
            this.moreView.setOnClickListener(null);
            this.moreView = null;
            this.categoryView.setOnClickListener(null);
            this.categoryView = null;
            this.selectAllView.setOnClickListener(null);
            this.selectAllView = null;
            return;
        }
        // Reached when unbind runs again after an earlier call has already cleared the target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
