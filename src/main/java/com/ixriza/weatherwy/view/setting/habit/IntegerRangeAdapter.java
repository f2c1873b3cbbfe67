/*
 * Lists the integers 12 through 36 in a RecyclerView, one per item_integer row, and draws the row
 * at the base adapter's selectedPosition larger, bold and in another colour. The data is built
 * once in the constructor, so each position maps to its value as value = position + 12.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;

final class IntegerRangeAdapter extends BaseRecyclerAdapter<Integer>
{
    /**
     * Both colours are resolved once at construction from isNightMode(), so a later change
     * of that setting only applies to adapters created afterwards.
     */
    private int selectedColor = AppSettings.getInstance().isNightMode() ?
            R.color.theme_dark_color_surface_container_high : R.color.color_surface_container_high;
    
    private int normalColor = AppSettings.getInstance().isNightMode() ?
            R.color.theme_dark_color_on_surface : R.color.color_on_surface;
    
    IntegerRangeAdapter(Context context)
    {
        super(context);
        List<Integer> data = createValues();
        setData(data);
    }
    
    /**
     * Builds 25 values from 12 to 36 inclusive in ascending order; for example, position 0 holds
     * 12 and position 24 holds 36.
     */
    private static List<Integer> createValues()
    {
        List<Integer> list = new ArrayList<>();
        for (int i = 12; i <= 36; i++)
        {
            list.add(i);
        }
        return list;
    }
    
    @Override
    protected int getItemLayoutId(int viewType)
    {
        return R.layout.item_integer;
    }
    
    @Override
    protected void bindItem(final CachedViewHolder holder, final Integer bean, final int position)
    {
        FontTextView textView = (FontTextView) holder.findView(R.id.item_integer_tv_value);
        textView.setText(String.valueOf(bean));
        // Only the row whose position equals selectedPosition gets selectedColor, bold text and
        // size 19. Every other row gets normalColor, normal weight and size 16, so each rebind
        // also resets a recycled view.
        textView.setTextColor(ColorUtils.getColorValue(
                position == selectedPosition ? selectedColor : normalColor));
        textView.getPaint().setFakeBoldText(position == selectedPosition);
        textView.setTextSize(position == selectedPosition ? 19 : 16);
    }
}
