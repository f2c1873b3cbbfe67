/*
 * Butter Knife binding for ImportActivity. It looks up the list, theme view, three text buttons
 * and the close icon by id and assigns them to the activity's fields. Each clickable view gets its
 * own debouncing listener that forwards to the activity's onClick. unbind() clears the fields and
 * listeners and can run only once.
 */
package com.ixriza.weatherwy.view.imports;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public class ImportActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a second unbind call is detected.
     */
    private ImportActivity target;

    /**
     * Each clicked view is kept so unbind() can remove its listener later.
     */
    private View importButtonView;

    private View selectButtonView;

    private View loginButtonView;

    private View backButtonView;

    public ImportActivity_ViewBinding(ImportActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView variants throw when the id is missing from the layout; the quoted text
        // names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
        // DebouncingOnClickListener drops clicks that arrive straight after an accepted click,
        // then calls doClick.
        View.OnClickListener listener1 = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        };
        view = Utils.findRequiredView(source, R.id.tv_import, "field 'mTextImport' and method 'onClick'");
        target.mTextImport = Utils.castView(view, R.id.tv_import, "field 'mTextImport'", FontTextView.class);
        importButtonView = view;
        view.setOnClickListener(listener1);
        View.OnClickListener listener2 = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        };
        view = Utils.findRequiredView(source, R.id.tv_select, "field 'mTextSelect' and method 'onClick'");
        target.mTextSelect = Utils.castView(view, R.id.tv_select, "field 'mTextSelect'", FontTextView.class);
        selectButtonView = view;
        view.setOnClickListener(listener2);
        View.OnClickListener listener3 = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        };
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTextLogin' and method 'onClick'");
        target.mTextLogin = Utils.castView(view, R.id.tv_login, "field 'mTextLogin'", FontTextView.class);
        loginButtonView = view;
        view.setOnClickListener(listener3);
        View.OnClickListener listener4 = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        };
        // The close icon is looked up twice: once for its click listener and once below for the
        // image array.
        view = Utils.findRequiredView(source, R.id.im_import_close, "method 'onClick'");
        backButtonView = view;
        view.setOnClickListener(listener4);
        // The array holds one element, the close icon; arrayFilteringNull drops any null entry.
        target.mImageCircleButtons = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.im_import_close, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        ImportActivity view = target;
        if (view == null) {
            // A second unbind call fails here instead of dereferencing cleared fields.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            view.mRecyclerView = null;
            view.mThemeView = null;
            view.mTextImport = null;
            view.mTextSelect = null;
            view.mTextLogin = null;
            view.mImageCircleButtons = null;
            // Removing the listeners stops the views from still holding this binding, and through
            // it the activity.
            importButtonView.setOnClickListener(null);
            importButtonView = null;
            selectButtonView.setOnClickListener(null);
            selectButtonView = null;
            loginButtonView.setOnClickListener(null);
            loginButtonView = null;
            backButtonView.setOnClickListener(null);
            backButtonView = null;
        }
    }
}
