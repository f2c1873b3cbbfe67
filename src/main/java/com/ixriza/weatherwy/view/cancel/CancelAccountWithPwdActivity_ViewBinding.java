/*
 * Connects CancelAccountWithPwdActivity's bound fields and click handler to views under a root
 * view, and clears them in unbind. The constructor looks up each required view by id and type. The
 * logoff text and the circle button both get debouncing listeners that call the activity's
 * onClick, and the circle button also fills the one-element mImageCircleButtons array. unbind may
 * run only once; it nulls the activity's fields and detaches both listeners.
 */
package com.ixriza.weatherwy.view.cancel;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public class CancelAccountWithPwdActivity_ViewBinding implements Unbinder {
    private CancelAccountWithPwdActivity target;
    private View viewTextLogoff;
    private View viewImageCircleButton;

    public CancelAccountWithPwdActivity_ViewBinding(final CancelAccountWithPwdActivity target, View source) {
        this.target = target;

        View view;
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", FontTextView.class);
        target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", FontTextView.class);
        // The lookup throws if the layout has no edit_pwd of type FontEditText, so the activity
        // can read mEditPwd without a null check.
        target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'mEditPwd'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.text_logoff, "field 'mTextLogoff' and method 'onClick'");
        target.mTextLogoff = Utils.castView(view, R.id.text_logoff, "field 'mTextLogoff'", FontTextView.class);
        viewTextLogoff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
        // Stored only so unbind can detach its listener; the field binding for this view is the
        // array below.
        view = Utils.findRequiredView(source, R.id.image_circle_button, "method 'onClick'");
        viewImageCircleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The line view is bound without a cast, as a one-element View array.
        target.mLineViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.view_line, "field 'mLineViews'"));
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_circle_button, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        CancelAccountWithPwdActivity target = this.target;
        // A repeated unbind stops here rather than failing on the nulled view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTitle = null;
        target.mTextContent = null;
        target.mEditPwd = null;
        target.mTextLogoff = null;
        target.mThemeView = null;
        target.mLineViews = null;
        target.mImageCircleButtons = null;

        // These references are separate from the nulled target fields, so unbind can still reach
        // the views to remove their listeners.
        viewTextLogoff.setOnClickListener(null);
        viewTextLogoff = null;
        viewImageCircleButton.setOnClickListener(null);
        viewImageCircleButton = null;
    }
}
