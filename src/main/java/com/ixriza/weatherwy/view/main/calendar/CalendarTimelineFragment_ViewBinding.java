/*
 * Connects CalendarTimelineFragment to the views of a source view through butterknife helpers and
 * disconnects them in unbind. The constructor binds fifteen views into fragment fields; eight get
 * a debounced click listener forwarding to fragment.onClick, and imageAdd also forwards long
 * presses to fragment.onLongClick. Those eight views are held here so their listeners can be
 * removed later. Unlike the month calendar binding, mRecyclerView is a plain RecyclerView and
 * mCalendarLayout is looked up right after mCalendarView. unbind runs once, nulling the target,
 * every bound field and the listeners, and throws if called again.
 */
package com.ixriza.weatherwy.view.main.calendar;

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
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

/**
 * Implements Unbinder, so the fragment calls unbind when its views are destroyed.
 */
public class CalendarTimelineFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; a null value means the bindings were already
     * released.
     */
    private CalendarTimelineFragment target;
    /**
     * These fields keep the clickable views only for detaching listeners in unbind; the typed
     * references live on the fragment.
     */
    private View imageTodayView;
    private View imageYearView;
    private View textDeleteView;
    private View textMoveView;
    private View textAllView;
    private View textDateView;
    private View imageAddView;
    private View imageCancelView;

    /**
     * Any required lookup throws if its id is missing or its view has an unexpected type, leaving
     * earlier fragment fields already set.
     */
    public CalendarTimelineFragment_ViewBinding(final CalendarTimelineFragment fragment, View source) {
        this.target = fragment;
        // Both calendar widgets are bound first and carry no listeners.
        fragment.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        fragment.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);

        // The untyped View is kept for the listener and then cast for the ImageView field; the
        // description text is used only in error messages.
        View mImageTodayView = Utils.findRequiredView(source, R.id.imageToday, "field 'mImageToday' and method 'onClick'");
        fragment.mImageToday = Utils.castView(mImageTodayView, R.id.imageToday, "field 'mImageToday'", ImageView.class);
        this.imageTodayView = mImageTodayView;
        // Debounced clicks across all such listeners are ignored until the main thread re-enables
        // them, so a double tap reaches onClick once.
        mImageTodayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        fragment.mTextToday = Utils.findRequiredViewAsType(source, R.id.textToday, "field 'mTextToday'", FontTextView.class);

        View mImageYearView = Utils.findRequiredView(source, R.id.imageYear, "field 'mImageYear' and method 'onClick'");
        fragment.mImageYear = Utils.castView(mImageYearView, R.id.imageYear, "field 'mImageYear'", ImageView.class);
        this.imageYearView = mImageYearView;
        mImageYearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        fragment.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linearButton, "field 'mLinearButton'", LinearLayout.class);

        // mTextDelete, mTextMove and mTextAll share fragment.onClick, which tells them apart by
        // the view it receives.
        View mTextDeleteView = Utils.findRequiredView(source, R.id.textDelete, "field 'mTextDelete' and method 'onClick'");
        fragment.mTextDelete = Utils.castView(mTextDeleteView, R.id.textDelete, "field 'mTextDelete'", FontTextView.class);
        this.textDeleteView = mTextDeleteView;
        mTextDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View mTextMoveView = Utils.findRequiredView(source, R.id.textMove, "field 'mTextMove' and method 'onClick'");
        fragment.mTextMove = Utils.castView(mTextMoveView, R.id.textMove, "field 'mTextMove'", FontTextView.class);
        this.textMoveView = mTextMoveView;
        mTextMoveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View mTextAllView = Utils.findRequiredView(source, R.id.textAll, "field 'mTextAll' and method 'onClick'");
        fragment.mTextAll = Utils.castView(mTextAllView, R.id.textAll, "field 'mTextAll'", FontTextView.class);
        this.textAllView = mTextAllView;
        mTextAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        // Typed as a plain RecyclerView here, so a GroupRecyclerView in this layout also satisfies
        // the lookup as a subclass.
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

        View mTextDateView = Utils.findRequiredView(source, R.id.textDate, "field 'mTextDate' and method 'onClick'");
        fragment.mTextDate = Utils.castView(mTextDateView, R.id.textDate, "field 'mTextDate'", FontTextView.class);
        this.textDateView = mTextDateView;
        mTextDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        fragment.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);

        // imageAdd is the only view bound to two fragment methods.
        View mImageAddView = Utils.findRequiredView(source, R.id.imageAdd, "field 'mImageAdd', method 'onClick', and method 'onLongClick'");
        fragment.mImageAdd = Utils.castView(mImageAddView, R.id.imageAdd, "field 'mImageAdd'", ImageView.class);
        this.imageAddView = mImageAddView;
        mImageAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // Long presses bypass debouncing; a true result from fragment.onLongClick consumes the
        // press so Android does not also deliver a click.
        mImageAddView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return fragment.onLongClick(v);
            }
        });

        View mImageCancelView = Utils.findRequiredView(source, R.id.imageCancel, "field 'mImageCancel' and method 'onClick'");
        fragment.mImageCancel = Utils.castView(mImageCancelView, R.id.imageCancel, "field 'mImageCancel'", ImageView.class);
        this.imageCancelView = mImageCancelView;
        mImageCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        // Bound without a listener, so it needs no field of its own for unbind.
        fragment.mLinearContent = Utils.findRequiredViewAsType(source, R.id.linearContent, "field 'mLinearContent'", LinearLayout.class);
    }

    /**
     * A second call hits the guard and throws IllegalStateException rather than failing on
     * already-nulled view fields.
     */
    @Override
    public void unbind() {
        CalendarTimelineFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the other work so a repeated unbind is detected even if a later step
        // throws.
        this.target = null;
        // All fifteen fragment fields are nulled so the fragment no longer holds the destroyed
        // views.
        fragment.mCalendarView = null;
        fragment.mCalendarLayout = null;
        fragment.mImageToday = null;
        fragment.mTextToday = null;
        fragment.mImageYear = null;
        fragment.mLinearButton = null;
        fragment.mTextDelete = null;
        fragment.mTextMove = null;
        fragment.mTextAll = null;
        fragment.mRecyclerView = null;
        fragment.mTextDate = null;
        fragment.mThemeView = null;
        fragment.mImageAdd = null;
        fragment.mImageCancel = null;
        fragment.mLinearContent = null;
        // Each clickable view loses its listener, breaking the view-to-fragment link through the
        // anonymous listener.
        this.imageTodayView.setOnClickListener(null);
        this.imageTodayView = null;
        this.imageYearView.setOnClickListener(null);
        this.imageYearView = null;
        this.textDeleteView.setOnClickListener(null);
        this.textDeleteView = null;
        this.textMoveView.setOnClickListener(null);
        this.textMoveView = null;
        this.textAllView.setOnClickListener(null);
        this.textAllView = null;
        this.textDateView.setOnClickListener(null);
        this.textDateView = null;
        // Both the click and long-click listeners on imageAdd are removed before its field is
        // cleared.
        this.imageAddView.setOnClickListener(null);
        this.imageAddView.setOnLongClickListener(null);
        this.imageAddView = null;
        this.imageCancelView.setOnClickListener(null);
        this.imageCancelView = null;
    }
}
