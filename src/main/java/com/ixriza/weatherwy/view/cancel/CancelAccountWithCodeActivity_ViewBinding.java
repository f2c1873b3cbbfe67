/*
 * Binds CancelAccountWithCodeActivity's fields and click handler to views inside a root view, and
 * clears them again in unbind. The constructor finds each required view by id and type and
 * attaches debouncing listeners to the logoff text and the circle button; both listeners call the
 * activity's onClick. The four code cells are gathered into mTextCodes in id order, which is the
 * index order setCodeText relies on. The circle button is also the single entry of
 * mImageCircleButtons, and the line view is the single entry of mLineViews.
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

public class CancelAccountWithCodeActivity_ViewBinding implements Unbinder {
    private CancelAccountWithCodeActivity target;
    private View viewTextLogoff;
    private View viewImageCircleButton;

    public CancelAccountWithCodeActivity_ViewBinding(final CancelAccountWithCodeActivity target, View source) {
        this.target = target;

        View view;
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", FontTextView.class);
        target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", FontTextView.class);
        target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", FontEditText.class);
        // One lookup serves both the field and the click binding, so the field and the listener
        // refer to the same view.
        view = Utils.findRequiredView(source, R.id.text_logoff, "field 'mTextLogoff' and method 'onClick'");
        target.mTextLogoff = Utils.castView(view, R.id.text_logoff, "field 'mTextLogoff'", FontTextView.class);
        viewTextLogoff = view;
        // Debouncing drops a second tap that arrives before the first has been handled, so one
        // quick double tap opens at most one confirm dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
        view = Utils.findRequiredView(source, R.id.image_circle_button, "method 'onClick'");
        viewImageCircleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Order matters: setCodeText(0, …) writes text_code_1 and setCodeText(3, …) writes
        // text_code_4.
        target.mTextCodes = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text_code_1, "field 'mTextCodes'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.text_code_2, "field 'mTextCodes'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.text_code_3, "field 'mTextCodes'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.text_code_4, "field 'mTextCodes'", FontTextView.class));

        // Kept as a plain View with no cast, in a one-element array.
        target.mLineViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.view_line, "field 'mLineViews'"));
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_circle_button, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        CancelAccountWithCodeActivity target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on view
        // references already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTitle = null;
        target.mTextContent = null;
        target.mEditCode = null;
        target.mTextLogoff = null;
        target.mThemeView = null;
        target.mTextCodes = null;
        target.mLineViews = null;
        target.mImageCircleButtons = null;

        // Detaching the listeners stops the views from holding listeners that reference the
        // activity after unbind.
        viewTextLogoff.setOnClickListener(null);
        viewTextLogoff = null;
        viewImageCircleButton.setOnClickListener(null);
        viewImageCircleButton = null;
    }
}
