/*
 * Assigns PreviewActivity's detail view field from the source view with id detailItemView;
 * ButterKnife throws if that view is missing or has another type. unbind clears the field and the
 * stored target, and a second call throws IllegalStateException because the target is already
 * null.
 */
package com.ixriza.weatherwy.view.imports;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.main.diary.detail.DiaryDetailItemView;

public class PreviewActivity_ViewBinding implements Unbinder {
    private PreviewActivity target;

    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;

        target.mDetailView = Utils.findRequiredViewAsType(source, R.id.detailItemView, "field 'mDetailView'", DiaryDetailItemView.class);
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDetailView = null;
    }
}
