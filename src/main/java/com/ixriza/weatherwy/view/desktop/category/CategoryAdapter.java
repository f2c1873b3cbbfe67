/*
 * Recycler adapter that shows each Category as one row: an icon tinted with the category's color,
 * its name, and its diary count as text.
 */
package com.ixriza.weatherwy.view.desktop.category;

import android.content.Context;
import android.widget.ImageView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Category;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;

class CategoryAdapter extends BaseRecyclerAdapter<Category> {

	CategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemLayoutId(int viewType) {
		return R.layout.item_desktop_category;
	}

	@Override
	protected void bindItem(CachedViewHolder holder, Category data, int position) {
		ImageView icon = holder.findView(R.id.item_category_icon);
		// The color string comes straight from the category; for the synthetic "all" row the
		// presenter sets a hex value without a leading hash.
		icon.setColorFilter(ColorUtils.parseColorSafe(data.getColor()));

		holder.setText(R.id.item_category_label, data.getName());
		holder.setText(R.id.item_category_num, String.valueOf(data.getDiaryCount()));
	}
}
