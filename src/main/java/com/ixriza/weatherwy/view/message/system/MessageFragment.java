/*
 * Shows the system message list in a refreshable recycler, using MessageAdapter for rows and a
 * MessagePresenter for data. initViews adds 16dp item spacing and creates the presenter, which
 * attaches itself to this view through setPresenter. initEvents then colors the refresh headers
 * from the theme's content model, unless night mode is on or there is no theme.
 */
package com.ixriza.weatherwy.view.message.system;

import com.ixriza.weatherwy.view.video.SpaceItemDecoration;

import android.view.View;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Message;

import mvp.MessageView;
import contract.MessageContract;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class MessageFragment extends BaseRecyclerFragment<MessageContract, Message> implements MessageView {

    @Override
    protected void onItemClicked(View view, Message item, int position) {

    }

    /**
     * Returns without changes when the theme has no content model; the caller checks theme first,
     * so theme is non-null here.
     */
    private void applyTheme() {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(context, 16)));
        // The instance is not stored here; the presenter's constructor passes itself back through
        // setPresenter.
        new MessagePresenter(this);
    }

    @Override
    protected void initEvents() {
        if (theme != null && !nightMode) {
            applyTheme();
        }
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected BaseRecyclerAdapter<Message> createAdapter() {
        return new MessageAdapter(context);
    }
}
