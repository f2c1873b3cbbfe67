package com.ixriza.weatherwy.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.weatherwy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wheel of the hour (00 to 23) or the minute (00 to 59) of a {@link TimePickerView}; the hour
 * wheel is the one with the hour picker id in the layout. Position i holds the number i, written
 * with two digits.
 */
public class TimeScrollPicker extends ScrollPickerView {

    public TimeScrollPicker(Context context) {
        this(context, null);
    }

    public TimeScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any id other than the hour picker id gives the 60 minutes.
        int count = getId() == R.id.hourpicker ? 24 : 60;
        List<String> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Locale.US keeps ASCII digits whatever the default locale; 7 becomes "07".
            items.add(String.format(Locale.US, "%02d", i));
        }
        setData(items);
    }
}
