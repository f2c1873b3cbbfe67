/*
 * Shows each RewardRule's nextTip as one row of the platform's single-line list item; the base
 * adapter holds the items and inflates the layout id given here.
 */
package com.ixriza.weatherwy.view.vip.invitation;

import android.content.Context;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import app.touch.CachedViewHolder;

/**
 * The reward rules of the invitation screen, one line of text each.
 */
class InvitationAdapter extends BaseRecyclerAdapter<InvitationInfo.RewardRule> {

    InvitationAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, InvitationInfo.RewardRule item, int position) {
        // text1 is the only TextView of simple_list_item_1; a null nextTip shows an empty row.
        holder.getTextView(android.R.id.text1).setText(item.getNextTip());
    }
}
