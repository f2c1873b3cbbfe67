/*
 * Binds CrashActivity's text view and releases it: the constructor finds R.id.text_crash in the
 * given source view and stores it in mTextCrash, and unbind clears both that field and the stored
 * target.
 */
package com.ixriza.weatherwy.application;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class CrashActivity_ViewBinding implements Unbinder {
    private CrashActivity target;

    public CrashActivity_ViewBinding(CrashActivity activity, View source) {
        this.target = activity;

        activity.mTextCrash = Utils.findRequiredViewAsType(source, R.id.text_crash, "field 'mTextCrash'", TextView.class);
    }

    @Override
    public void unbind() {
        CrashActivity activity = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // released only once.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mTextCrash = null;
        }
    }
}
