/*
 * Connects the layout's `close` view to WebActivity.onClick through a debouncing click listener,
 * which drops rapid repeat taps; unbind drops that listener and the references it holds.
 */
package com.ixriza.weatherwy.view.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;
    private View closeView;

    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails if the layout has no `close` view; the string only names the
        // method bound to it for that failure.
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind may run only once, because the first call nulls `target` and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
