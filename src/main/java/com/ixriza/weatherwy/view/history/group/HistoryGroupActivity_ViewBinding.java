/*
 * Connects HistoryGroupActivity's annotated fields and click handler to views in its layout, and
 * detaches them again on unbind. The constructor finds each id under the root view, casts it, and
 * stores it in the activity's field. It keeps the five clickable views in its own fields so that
 * unbind can clear their listeners. Every click goes to the activity's single onClick, which
 * branches on the view id.
 */
package com.ixriza.weatherwy.view.history.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;

public class HistoryGroupActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value marks bindings already cleared.
     */
    private HistoryGroupActivity target;

    private View deleteView;
    private View moveView;
    private View allView;
    private View backCircleButton;
    private View closeCircleButton;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing from the layout, so
     * a layout that lacks any of these views fails here, not later.
     */
    public HistoryGroupActivity_ViewBinding(final HistoryGroupActivity activity, View view) {
        target = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", GroupRecyclerView.class);
        activity.mLinearButton = Utils.findRequiredViewAsType(view, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
        activity.mLinearEmpty = Utils.findRequiredViewAsType(view, R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
        activity.mImageDataSearch = Utils.findRequiredViewAsType(view, R.id.image_data_search, "field 'mImageDataSearch'", ImageView.class);
        activity.mTextEmpty = Utils.findRequiredViewAsType(view, R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
        activity.mThemeView = Utils.findRequiredViewAsType(view, R.id.theme_view, "field 'mThemeView'", ThemeView.class);

        View deleteButton = Utils.findRequiredView(view, R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
        activity.mTextDelete = Utils.castView(deleteButton, R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
        deleteView = deleteButton;
        // The debouncing listener drops a repeated click that comes in quick succession, so
        // confirm dialogs are not opened twice.
        deleteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });

        View moveButton = Utils.findRequiredView(view, R.id.text_move, "field 'mTextMove' and method 'onClick'");
        activity.mTextMove = Utils.castView(moveButton, R.id.text_move, "field 'mTextMove'", FontTextView.class);
        moveView = moveButton;
        moveButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });

        View textButton = Utils.findRequiredView(view, R.id.text_all, "field 'mTextAll' and method 'onClick'");
        activity.mTextAll = Utils.castView(textButton, R.id.text_all, "field 'mTextAll'", FontTextView.class);
        allView = textButton;
        textButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });

        // The two circle buttons have only click handlers here. Their ImageView references are
        // gathered into an array at the end of the constructor.
        View backButton = Utils.findRequiredView(view, R.id.image_circle_back, "method 'onClick'");
        backCircleButton = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });

        View closeButton = Utils.findRequiredView(view, R.id.image_circle_close, "method 'onClick'");
        closeCircleButton = closeButton;
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });

        // Looks up the same two circle views again, this time as ImageView, for the array that
        // applyImageTheme tints as a group.
        activity.mImageCircleButtons = Utils.arrayFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(view, R.id.image_circle_back, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.image_circle_close, "field 'mImageCircleButtons'", ImageView.class)});
    }

    /**
     * Calling unbind a second time throws IllegalStateException, because target is already null.
     */
    @Override
    public void unbind() {
        HistoryGroupActivity activity = target;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");

        // target is cleared before the fields, so a later call fails the check above.
        target = null;

        activity.mRecyclerView = null;
        activity.mLinearButton = null;
        activity.mLinearEmpty = null;
        activity.mImageDataSearch = null;
        activity.mTextEmpty = null;
        activity.mThemeView = null;
        activity.mTextDelete = null;
        activity.mTextMove = null;
        activity.mTextAll = null;
        activity.mImageCircleButtons = null;

        // Clearing each listener breaks the link from the view back to the activity held by the
        // anonymous listener.
        deleteView.setOnClickListener(null);
        deleteView = null;
        moveView.setOnClickListener(null);
        moveView = null;
        allView.setOnClickListener(null);
        allView = null;
        backCircleButton.setOnClickListener(null);
        backCircleButton = null;
        closeCircleButton.setOnClickListener(null);
        closeCircleButton = null;
    }
}
