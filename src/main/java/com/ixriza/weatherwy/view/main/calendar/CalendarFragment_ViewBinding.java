/*
 * Connects CalendarFragment to the views of a source view using butterknife helpers, then
 * disconnects them again. The constructor looks up fifteen views by id and stores each in a
 * fragment field. Eight of them get a debounced click listener that forwards to fragment.onClick,
 * and imageAdd also forwards long presses to fragment.onLongClick. Those eight clickable views are
 * also kept in this object's own fields so unbind can remove their listeners. unbind may run once:
 * it clears the target, nulls every bound fragment field and detaches the listeners, and a second
 * call throws.
 */
package com.ixriza.weatherwy.view.main.calendar;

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
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

/**
 * Implements Unbinder, so the fragment can release its views by calling unbind.
 */
public class CalendarFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses a null value here to detect a repeated
     * call.
     */
    private CalendarFragment target;
    /**
     * These view fields hold the raw clickable views only so unbind can remove listeners; the
     * fragment's own fields are nulled separately.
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
     * Each findRequiredView or findRequiredViewAsType throws when the id is absent or the view has
     * the wrong type, so a layout missing any of these ids fails construction, with the fragment
     * fields bound before that point left set.
     */
    public CalendarFragment_ViewBinding(final CalendarFragment fragment, View source) {
        this.target = fragment;
        // find + apply
        fragment.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);

        // Lookup and cast are split because the listener needs the plain View while the fragment
        // field needs the typed ImageView; the description string only feeds error messages.
        View mImageTodayView = Utils.findRequiredView(source, R.id.imageToday, "field 'mImageToday' and method 'onClick'");
        fragment.mImageToday = Utils.castView(mImageTodayView, R.id.imageToday, "field 'mImageToday'", ImageView.class);
        this.imageTodayView = mImageTodayView;
        // butterknife's debouncing listener drops further clicks on any debounced view until the
        // main thread re-enables clicks after the current one, so rapid taps call onClick once.
        mImageTodayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        // find + apply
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

        // find + apply
        fragment.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linearButton, "field 'mLinearButton'", LinearLayout.class);
        // mTextDelete, mTextMove and mTextAll follow the same lookup, cast and listener pattern,
        // all sharing fragment.onClick, which must tell them apart by the view passed in.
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
        // find + apply + cast
        fragment.mTextAll = Utils.castView(mTextAllView, R.id.textAll, "field 'mTextAll'", FontTextView.class);
        this.textAllView = mTextAllView;
        mTextAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        // find + apply
        fragment.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
        // Bound as GroupRecyclerView, so the layout's recyclerView must be that widget or the
        // lookup throws.
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", GroupRecyclerView.class);

        View mTextDateView = Utils.findRequiredView(source, R.id.textDate, "field 'mTextDate' and method 'onClick'");
        // find + apply + cast
        fragment.mTextDate = Utils.castView(mTextDateView, R.id.textDate, "field 'mTextDate'", FontTextView.class);
        this.textDateView = mTextDateView;
        mTextDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        // find + apply
        fragment.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);

        // find + apply + method
        View mImageAddView = Utils.findRequiredView(source, R.id.imageAdd, "field 'mImageAdd', method 'onClick', and method 'onLongClick'");
        fragment.mImageAdd = Utils.castView(mImageAddView, R.id.imageAdd, "field 'mImageAdd'", ImageView.class);
        this.imageAddView = mImageAddView;
        mImageAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // The long-click listener is not debounced; returning true from fragment.onLongClick
        // consumes the press, and Android then does not also deliver the click on release.
        mImageAddView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return fragment.onLongClick(v);
            }
        });

        // Last clickable view; mLinearContent below is bound without a listener.
        View mImageCancelView = Utils.findRequiredView(source, R.id.imageCancel, "field 'mImageCancel' and method 'onClick'");
        // cast
        fragment.mImageCancel = Utils.castView(mImageCancelView, R.id.imageCancel, "field 'mImageCancel'", ImageView.class);
        this.imageCancelView = mImageCancelView;
        mImageCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // find + apply
        fragment.mLinearContent = Utils.findRequiredViewAsType(source, R.id.linearContent, "field 'mLinearContent'", LinearLayout.class);
    }
    
    /**
     * Must be called at most once per binding; the guard turns a second call into an
     * IllegalStateException instead of a NullPointerException on the cleared view fields.
     */
    @Override
    public void unbind() {
        CalendarFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so any later unbind call fails at the guard.
        this.target = null;
        // Nulling the fragment's view fields lets the views be collected while the fragment
        // instance lives on.
        fragment.mCalendarView = null;
        fragment.mImageToday = null;
        fragment.mTextToday = null;
        fragment.mImageYear = null;
        fragment.mLinearButton = null;
        fragment.mTextDelete = null;
        fragment.mTextMove = null;
        fragment.mTextAll = null;
        fragment.mCalendarLayout = null;
        fragment.mRecyclerView = null;
        fragment.mTextDate = null;
        fragment.mThemeView = null;
        fragment.mImageAdd = null;
        fragment.mImageCancel = null;
        fragment.mLinearContent = null;
        // Removing listeners drops the anonymous listeners, which hold the fragment, from views
        // that may outlive this binding.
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
        // imageAdd is the only view with two listeners, so both are removed before its field is
        // cleared.
        this.imageAddView.setOnClickListener(null);
        this.imageAddView.setOnLongClickListener(null);
        this.imageAddView = null;
        this.imageCancelView.setOnClickListener(null);
        this.imageCancelView = null;
    }
}
