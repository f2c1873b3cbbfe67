/*
 * Looks up the activity's page widget and two share views by id in the given root view and stores
 * them in its fields; findRequiredViewAsType fails if a view is absent or of the wrong type.
 * unbind nulls those fields and the target, so a second call throws IllegalStateException.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

public class MRichActivity_ViewBinding implements Unbinder {
    private MRichActivity target;

    public MRichActivity_ViewBinding(MRichActivity target, View source) {
        this.target = target;

        target.mPageWidget = Utils.findRequiredViewAsType(source, R.id.pageWidget, "field 'mPageWidget'", TurnWidget.class);
        target.mShareView = Utils.findRequiredViewAsType(source, R.id.diaryDetailShareView, "field 'mShareView'", DiaryDetailShareView.class);
        target.mOriginShareView = Utils.findRequiredViewAsType(source, R.id.diaryOriginDetailShareView, "field 'mOriginShareView'", DiaryOriginDetailShareView.class);
    }

    @Override
    public void unbind() {
        MRichActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPageWidget = null;
        target.mShareView = null;
        target.mOriginShareView = null;
    }
}
