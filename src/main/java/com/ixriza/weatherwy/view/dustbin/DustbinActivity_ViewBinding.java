/*
 * Connects DustbinActivity's annotated fields and click handler to views in its inflated layout,
 * and undoes this on unbind. The constructor looks up each id as a required view, casts it to the
 * field's type, and attaches debouncing listeners that forward to target.onClick. Each clickable
 * view is kept in a field so unbind can detach its listener. Unbind clears the target's fields and
 * listeners, and it can run only once.
 */
package com.ixriza.weatherwy.view.dustbin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public class DustbinActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is the guard against a second unbind.
     */
    private DustbinActivity target;

    /**
     * Clickable views are kept only so unbind can remove their listeners.
     */
    private View backView;
    private View deleteView;
    private View recoverView;
    private View allView;

    public DustbinActivity_ViewBinding(final DustbinActivity target, View source) {
        this.target = target;

        View view;
        target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
        target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
        target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
        // findRequiredView throws if the id is absent; the description names the field and method
        // for that error message.
        view = Utils.findRequiredView(source, R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
        target.mTextDelete = Utils.castView(view, R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
        deleteView = view;
        // ButterKnife's debouncing listener drops a click that follows another too quickly, so one
        // tap does not fire onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_recover, "field 'mTextRecover' and method 'onClick'");
        target.mTextRecover = Utils.castView(view, R.id.text_recover, "field 'mTextRecover'", FontTextView.class);
        recoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_all, "field 'mTextAll' and method 'onClick'");
        target.mTextAll = Utils.castView(view, R.id.text_all, "field 'mTextAll'", FontTextView.class);
        allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back icon has no field of its own; it is looked up again below to fill the image
        // array.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // arrayFilteringNull drops null entries; here its one element is a required view.
        target.mImageCircleButtons = Utils.arrayFilteringNull(new ImageView[]{
                Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mImageCircleButtons'", ImageView.class)});
    }

    @Override
    public void unbind() {
        DustbinActivity target = this.target;
        // A second call to unbind throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated call hits the guard above.
        this.target = null;

        target.mLinearButton = null;
        target.mThemeView = null;
        target.mLinearEmpty = null;
        target.mTextEmpty = null;
        target.mTextDelete = null;
        target.mTextRecover = null;
        target.mTextAll = null;
        target.mImageCircleButtons = null;

        // Removing the listeners stops these views from calling into the activity after unbind.
        deleteView.setOnClickListener(null);
        deleteView = null;
        recoverView.setOnClickListener(null);
        recoverView = null;
        allView.setOnClickListener(null);
        allView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
