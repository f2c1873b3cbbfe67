/*
 * Recycler adapter over Diary items whose list handling comes from BaseRecyclerAdapter; it returns
 * layout id 0 for every view type and binds nothing to each holder.
 */
package com.ixriza.weatherwy.view.desktop.config;

import android.content.Context;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;

import app.touch.CachedViewHolder;

public class DiaryWidgetAdapter extends BaseRecyclerAdapter<Diary> {

    public DiaryWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return 0;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Diary item, int position) {

    }

}
