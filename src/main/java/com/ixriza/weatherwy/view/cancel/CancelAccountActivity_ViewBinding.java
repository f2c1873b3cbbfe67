/*
 * Wires CancelAccountActivity's bound fields and click handler to views found under a root view,
 * and undoes that wiring on unbind. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the target. The next text and the circle button both forward
 * taps to the target's onClick through debouncing listeners. The same circle button view also
 * fills the one-element mImageCircleButtons array, so it is both a click target and a themed
 * image. unbind may run once; afterwards every bound field on the target is null.
 */
package com.ixriza.weatherwy.view.cancel;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;

public class CancelAccountActivity_ViewBinding implements Unbinder {
    private CancelAccountActivity target;
    private View viewTextNext;
    private View viewImageCircleButton;

    /**
     * Required lookups throw when an id is missing or has the wrong type, so the null filtering
     * below never drops an entry; mTextMain and mCircleViews each hold four views in id order.
     */
    public CancelAccountActivity_ViewBinding(final CancelAccountActivity target, View source) {
        this.target = target;

        View view;
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", FontTextView.class);
        target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.text_next, "field 'mTextNext' and method 'onClick'");
        target.mTextNext = Utils.castView(view, R.id.text_next, "field 'mTextNext'", FontTextView.class);
        viewTextNext = view;
        // The debouncing listener drops further taps until the current one has been handled, so a
        // quick double tap does not open a confirmation screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
        // No field takes this lookup; the view is kept only so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.image_circle_button, "method 'onClick'");
        viewImageCircleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTextMain = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text_main_tip_1, "field 'mTextMain'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.text_main_tip_2, "field 'mTextMain'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.text_main_tip_3, "field 'mTextMain'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.text_main_tip_4, "field 'mTextMain'", FontTextView.class));

        target.mCircleViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.view_circle_1, "field 'mCircleViews'", CircleView.class),
                Utils.findRequiredViewAsType(source, R.id.view_circle_2, "field 'mCircleViews'", CircleView.class),
                Utils.findRequiredViewAsType(source, R.id.view_circle_3, "field 'mCircleViews'", CircleView.class),
                Utils.findRequiredViewAsType(source, R.id.view_circle_4, "field 'mCircleViews'", CircleView.class));

        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_circle_button, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        CancelAccountActivity target = this.target;
        // A second unbind fails here; otherwise it would call setOnClickListener on the view
        // references already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTitle = null;
        target.mTextContent = null;
        target.mTextNext = null;
        target.mThemeView = null;
        target.mTextMain = null;
        target.mCircleViews = null;
        target.mImageCircleButtons = null;

        // Removing the listeners means the views no longer hold the anonymous listeners that
        // reference the activity.
        viewTextNext.setOnClickListener(null);
        viewTextNext = null;
        viewImageCircleButton.setOnClickListener(null);
        viewImageCircleButton = null;
    }
}
