/*
 * Shows one Diary read-only. start skips a null diary; otherwise it passes the diary as a
 * Serializable intent extra. initViews reads the diary back and binds it to the detail view with
 * its media count, then hides the overlay. The layout comes from getLayoutId, and both listener
 * methods are empty.
 */
package com.ixriza.weatherwy.view.imports;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.main.diary.detail.DiaryDetailItemView;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.detailItemView)
    DiaryDetailItemView mDetailView;

    public static void start(Context context, Diary diary) {
        if (diary == null) {
            return;
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("diary", diary);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        Diary diary = (Diary) getIntent().getSerializableExtra("diary");
        mDetailView.bind(diary, "", diary.getMediaCount());
        mDetailView.hideOverlay();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.import_preview;
    }

    @Override
    public void onClick(View v) {

    }
}
