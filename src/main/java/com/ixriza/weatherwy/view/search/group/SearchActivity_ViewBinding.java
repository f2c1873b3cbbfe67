/*
 * Binds a SearchActivity's view fields to the views in a source layout and sends clicks on six of
 * them to the activity's single onClick handler, and unbind undoes this. The constructor looks up
 * each view by resource id and casts it to the field's type. It keeps each clickable view in its
 * own field so that unbind can remove that view's listener. unbind may run only once, because the
 * second call finds target already null and throws.
 */
package com.ixriza.weatherwy.view.search.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value means the bindings were already
     * released.
     */
    private SearchActivity target;
    /**
     * These six fields hold the clickable views only so that unbind can reach them later. Each one
     * is cleared to null right after its listener is removed.
     */
    private View view2131296660;
    private View view2131296670;
    private View view2131297371;
    private View view2131297391;
    private View view2131297425;
    private View view2131297545;

    /**
     * Every lookup here is required, so a missing id or a view of the wrong type fails during
     * binding instead of leaving a field null. Each description string names the field or method
     * to report in that failure.
     */
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;
        target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'mEditSearch'", FontEditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", GroupRecyclerView.class);
        target.mLinearSearch = Utils.findRequiredViewAsType(source, R.id.linearSearch, "field 'mLinearSearch'", LinearLayout.class);
        target.mFrameSearch = Utils.findRequiredViewAsType(source, R.id.frameSearch, "field 'mFrameSearch'", FrameLayout.class);
        target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linearEmpty, "field 'mLinearEmpty'", LinearLayout.class);
        target.mImageDataSearch = Utils.findRequiredViewAsType(source, R.id.imageDataSearch, "field 'mImageDataSearch'", ImageView.class);
        target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", FontTextView.class);
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);
        // textCancel is both a field and a click source. It is found once as a plain View, cast
        // for the field, and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.textCancel, "field 'mTextCancel' and method 'onClick'");
        target.mTextCancel = Utils.castView(view, R.id.textCancel, "field 'mTextCancel'", FontTextView.class);
        this.view2131297391 = view;
        // DebouncingOnClickListener drops rapid repeated clicks before it calls doClick. All six
        // listeners forward to the same target.onClick, which must tell the views apart by the
        // View argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linearButton, "field 'mLinearButton'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.textDelete, "field 'mTextDelete' and method 'onClick'");
        target.mTextDelete = Utils.castView(view2, R.id.textDelete, "field 'mTextDelete'", FontTextView.class);
        this.view2131297425 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.textMove, "field 'mTextMove' and method 'onClick'");
        target.mTextMove = Utils.castView(view3, R.id.textMove, "field 'mTextMove'", FontTextView.class);
        this.view2131297545 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.textAll, "field 'mTextAll' and method 'onClick'");
        target.mTextAll = Utils.castView(view4, R.id.textAll, "field 'mTextAll'", FontTextView.class);
        this.view2131297371 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // circleButton1 and circleButton2 are bound here only for clicks; their field comes from
        // the array built at the end.
        View view5 = Utils.findRequiredView(source, R.id.circleButton1, "method 'onClick'");
        this.view2131296660 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.circleButton2, "method 'onClick'");
        this.view2131296670 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two circle buttons are looked up a second time as ImageView and packed into one
        // array. arrayFilteringNull drops null entries.
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.circleButton1, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.circleButton2, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // Stops a second unbind. target is copied to a local first so its fields can still be
        // cleared after this.target is set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mEditSearch = null;
        target.mRecyclerView = null;
        target.mLinearSearch = null;
        target.mFrameSearch = null;
        target.mLinearEmpty = null;
        target.mImageDataSearch = null;
        target.mTextEmpty = null;
        target.mThemeView = null;
        target.mTextCancel = null;
        target.mLinearButton = null;
        target.mTextDelete = null;
        target.mTextMove = null;
        target.mTextAll = null;
        target.mImageCircleButtons = null;
        // Each listener is removed before its reference is dropped, so the views no longer hold
        // callbacks into the activity.
        this.view2131297391.setOnClickListener(null);
        this.view2131297391 = null;
        this.view2131297425.setOnClickListener(null);
        this.view2131297425 = null;
        this.view2131297545.setOnClickListener(null);
        this.view2131297545 = null;
        this.view2131297371.setOnClickListener(null);
        this.view2131297371 = null;
        this.view2131296660.setOnClickListener(null);
        this.view2131296660 = null;
        this.view2131296670.setOnClickListener(null);
        this.view2131296670 = null;
    }
}
