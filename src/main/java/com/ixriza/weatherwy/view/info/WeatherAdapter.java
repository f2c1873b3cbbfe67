/*
 * Supplies a fixed set of weather choices to the shared recycler adapter: the constructor builds
 * twelve Weather entries and hands them to setData, and bindItem shows each entry's drawable plus
 * a selection mark driven by the base adapter's selectedPosition.
 */
package com.ixriza.weatherwy.view.info;

import android.content.Context;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Weather;

import java.util.ArrayList;
import java.util.List;

import app.touch.CachedViewHolder;

public final class WeatherAdapter extends BaseRecyclerAdapter<Weather> {


    public WeatherAdapter(Context context) {
        super(context);
        setData(createWeatherList());
    }

    /**
     * Entries are built in display order: positions 0 to 10 carry weather types 1 to 11 and
     * position 11 carries type 0, so a list index is not a type value. The drawables follow their
     * own order too, for example type 4 uses weather_5 and type 5 uses weather_1. Only the type
     * and icon differ between entries.
     */
    private static List<Weather> createWeatherList() {
        List<Weather> list = new ArrayList<>();
        Weather weather1 = new Weather();
        weather1.setWeatherType(1);
        weather1.setWeatherName("");
        weather1.setResId(R.drawable.weather_0);
        list.add(weather1);
        Weather weather2 = new Weather();
        weather2.setWeatherType(2);
        weather2.setWeatherName("");
        weather2.setResId(R.drawable.weather_2);
        list.add(weather2);
        Weather weather3 = new Weather();
        weather3.setWeatherType(3);
        weather3.setWeatherName("");
        weather3.setResId(R.drawable.weather_3);
        list.add(weather3);
        Weather weather4 = new Weather();
        weather4.setWeatherType(4);
        weather4.setWeatherName("");
        weather4.setResId(R.drawable.weather_5);
        list.add(weather4);
        Weather weather5 = new Weather();
        weather5.setWeatherType(5);
        weather5.setWeatherName("");
        weather5.setResId(R.drawable.weather_1);
        list.add(weather5);
        Weather weather6 = new Weather();
        weather6.setWeatherType(6);
        weather6.setWeatherName("");
        weather6.setResId(R.drawable.weather_10);
        list.add(weather6);
        Weather weather7 = new Weather();
        weather7.setWeatherType(7);
        weather7.setWeatherName("");
        weather7.setResId(R.drawable.weather_11);
        list.add(weather7);
        Weather weather8 = new Weather();
        weather8.setWeatherType(8);
        weather8.setWeatherName("");
        weather8.setResId(R.drawable.weather_4);
        list.add(weather8);
        Weather weather9 = new Weather();
        weather9.setWeatherType(9);
        weather9.setWeatherName("");
        weather9.setResId(R.drawable.weather_6);
        list.add(weather9);
        Weather weather10 = new Weather();
        weather10.setWeatherType(10);
        weather10.setWeatherName("");
        weather10.setResId(R.drawable.weather_12);
        list.add(weather10);
        Weather weather11 = new Weather();
        weather11.setWeatherType(11);
        weather11.setWeatherName("");
        weather11.setResId(R.drawable.weather_7);
        list.add(weather11);
        Weather weather12 = new Weather();
        weather12.setWeatherType(0);
        weather12.setWeatherName("");
        weather12.setResId(R.drawable.weather_9);
        list.add(weather12);
        return list;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_item_weather;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Weather data, int position) {
        // The mark shows only when this row is the selected one and is not position 11, the type-0
        // entry at the end, so selecting that entry shows no mark.
        if (selectedPosition == position && selectedPosition != 11) {
            holder.findView(R.id.image_selected).setVisibility(View.VISIBLE);
        } else {
            // Hiding explicitly matters because holders are reused; a recycled row would otherwise
            // keep the mark from the row it showed last.
            holder.findView(R.id.image_selected).setVisibility(View.GONE);
        }
        // The icon comes straight from the entry's resource id; no name text is bound.
        holder.getImageView(R.id.image_weather).setImageResource(data.getResId());
    }
}
