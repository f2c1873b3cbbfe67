/*
 * Bottom dialog for editing a diary's metadata: display time, weather, address, labels and
 * category, all held in one DiaryInfo object that initViews creates and getDiaryInfo exposes. The
 * date row opens a DateTimeDialog, whose result flows through setDateTime into both the text and
 * showAt. The address, label and category rows only call back to DiaryInfoListener, so the caller
 * edits those values and pushes them back through setAddress, setLabels or bindCategory. Weather
 * selection and the address text are refreshed shortly after each show.
 */
package com.ixriza.weatherwy.view.info;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.DiaryInfo;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Weather;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Calendar;
import java.util.List;

import app.label.LabelHelper;

import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.theme.ThemeStyler;

import app.category.CategoryCache;

/**
 * 日记信息
 */
public class DiaryInfoDialog extends CustomBottomDialog
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private FontTextView dateTimeText;
    private RecyclerView weatherList;
    private FontTextView yearText;
    private FontTextView monthText;
    private FontTextView dayText;
    private FontTextView hourText;
    private FontTextView hourLabelText;
    private FontTextView minuteLabelText;
    private FontTextView closeText;
    protected LinearLayout contentLayout;
    private FontTextView labelsText;
    private FontTextView categoryText;
    private FontTextView addressText;
    private WeatherAdapter weatherAdapter;
    private DiaryInfoListener listener;
    private DiaryInfo diaryInfo;
    private DateTimeDialog dateTimePicker;
    /**
     * Base instant for toMillis; it starts at construction time and is replaced by setShowTime, so
     * picker edits keep its seconds and milliseconds.
     */
    private long lastShowTime = System.currentTimeMillis();

    public DiaryInfoDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Receives the picker's values with a 1-based month and shows them with two-digit padding
     * (month 3 becomes "03"). It then stores the matching millis in showAt.
     */
    private void setDateTime(int year, int month, int day, int hour, int minute) {
        dateTimeText.setText(String.format("%s-%s-%s %s:%s",
                year, TimeUtils.padTwoDigits(month), TimeUtils.padTwoDigits(day),
                TimeUtils.padTwoDigits(hour), TimeUtils.padTwoDigits(minute)));
        diaryInfo.setShowAt(toMillis(year, month, day, hour, minute));
    }

    /**
     * A null or empty list shows the add-label prompt. Otherwise each name gets a leading # and a
     * trailing 、, and the last separator is deleted, so labels a and b give "#a、#b".
     */
    private void showLabels(List<Label> labels) {
        if (labels == null || labels.size() == 0) {
            labelsText.setText("#添加标签");
        } else {
            StringBuilder labelsSb = new StringBuilder();
            for (Label label : labels) {
                labelsSb.append("#").append(label.getName()).append("、");
            }
            labelsSb.deleteCharAt(labelsSb.length() - 1);
            labelsText.setText(labelsSb.toString());
        }
    }

    /**
     * Copies lastShowTime into a Calendar and overwrites year, month, day, hour and minute, so
     * seconds and milliseconds come from lastShowTime. The month arrives 1-based and is shifted to
     * Calendar's 0-based field, so 3 becomes 2.
     */
    private long toMillis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastShowTime);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    private void updateWeatherAndAddress() {
        // Weather types map to adapter positions by subtracting one, so type 1 selects position 0.
        weatherAdapter.selectAndScroll(diaryInfo.getWeatherType() - 1);
        // A missing address, or one flagged isNotAddress, shows the tap-to-locate prompt instead
        // of address text.
        if (diaryInfo.getAddress() == null) {
            addressText.setText("点击可进行定位");
        } else {
            addressText.setText(diaryInfo.getAddress().getAddress());
            if (diaryInfo.getAddress().isNotAddress()) {
                addressText.setText("点击可进行定位");
            }
        }
    }

    @Override
    protected void onThemeFallback() {
        // Without a usable theme, the four value texts use the accent color.
        labelsText.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
        categoryText.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
        dateTimeText.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
        addressText.setTextColor(ColorUtils.getColorValue(R.color.colorAccent));
    }

    /**
     * 绑定日记
     */
    public void bindDiary(Diary diary) {
        // A null diary leaves the dialog unchanged.
        if (diary == null) {
            return;
        }

        // The existing Address object is reused and its fields are overwritten; town is not copied
        // from the diary.
        if (diaryInfo.getAddress() == null) {
            diaryInfo.setAddress(new Address());
        }
        diaryInfo.getAddress().setAddress(diary.getAddress());
        diaryInfo.getAddress().setCity(diary.getCity());
        diaryInfo.getAddress().setLatitude(diary.getLatitude());
        diaryInfo.getAddress().setLongitude(diary.getLongitude());
        diaryInfo.getAddress().setCountry(diary.getCountry());

        // The weather type is only stored here; the weather list and address text show it on the
        // next show through updateWeatherAndAddress.
        diaryInfo.setWeatherType(diary.getWeatherType());

        diaryInfo.setLabelList(LabelHelper.parseLabels(diary.getLabel()));

        showLabels(diaryInfo.getLabelList());

        // The category name comes from CategoryCache using both category ids of the diary.
        categoryText.setText(CategoryCache.getNameOrFallback(diary.getCategoryId(), diary.getLocalCategoryId()));
    }

    @Override
    protected void onDefaultStyle() {
        // Default styling gives the four value texts the primary text color.
        labelsText.setTextColor(ColorUtils.getColorValue(R.color.theme_primary_text));
        categoryText.setTextColor(ColorUtils.getColorValue(R.color.theme_primary_text));
        dateTimeText.setTextColor(ColorUtils.getColorValue(R.color.theme_primary_text));
        addressText.setTextColor(ColorUtils.getColorValue(R.color.theme_primary_text));
    }

    /**
     * Stores the list as given and refreshes the label text; a null or empty list shows the
     * prompt.
     */
    public void setLabels(List<Label> labels) {
        diaryInfo.setLabelList(labels);
        showLabels(labels);
    }

    /**
     * Callbacks for rows whose editing happens outside this dialog; each one fires only when a
     * listener is set.
     */
    public interface DiaryInfoListener {
        /**
         * 编辑标签
         */
        void onEditLabels();

        /**
         * 编辑分类
         */
        void onEditCategory();

        /**
         * 编辑地址
         */
        void onEditAddress();

        /**
         * 天气被选中
         */
        void onWeatherSelected();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_diary_info;
    }

    /**
     * Keeps the Address object but blanks its text fields, zeroes its coordinates and shows the
     * tap-to-locate prompt; it does nothing when no address is set.
     */
    public void clearAddress() {
        if(diaryInfo.getAddress() == null) {
            return;
        }
        diaryInfo.getAddress().setCountry("");
        diaryInfo.getAddress().setTown("");
        diaryInfo.getAddress().setAddress("");
        diaryInfo.getAddress().setCity("");
        diaryInfo.getAddress().setLatitude(0);
        diaryInfo.getAddress().setLongitude(0);
        diaryInfo.getAddress().setCountry("");
        addressText.setText("点击可进行定位");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close_text:
                dismiss();
                break;
            case R.id.dialog_diary_info_date_time_layout:
                // The picker is seeded with the current showAt, and its result comes back through
                // setDateTime.
                dateTimePicker.setPendingTime(diaryInfo.getShowAt());
                dateTimePicker.show();
                break;
            case R.id.dialog_diary_info_location_layout:
                // Address, labels and category are edited by the listener, so without one these
                // taps do nothing.
                if (listener != null) {
                    listener.onEditAddress();
                }
                break;
            case R.id.dialog_diary_info_labels_layout:
                if (listener != null) {
                    listener.onEditLabels();
                }
                break;
            case R.id.dialog_diary_info_category_layout:
                if (listener != null) {
                    listener.onEditCategory();
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // When the views are not bound yet, there is nothing to refresh.
        if (weatherList == null) {
            return;
        }
        // The weather selection and address refresh run 50 ms later on the list's message queue,
        // after show has returned.
        weatherList.postDelayed(this::updateWeatherAndAddress, 50L);
    }

    public void setShowTime(long time) {
        // Stores the time and also makes it the base for later picker edits through toMillis.
        diaryInfo.setShowAt(time);

        lastShowTime = time;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Calendar months are 0-based, so one is added for display.
        dateTimeText.setText(String.format("%s-%s-%s %s:%s",
                year, TimeUtils.padTwoDigits(month + 1), TimeUtils.padTwoDigits(day),
                TimeUtils.padTwoDigits(hour), TimeUtils.padTwoDigits(minute)));
    }

    @Override
    protected void initViews(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.dialog_diary_info_root_layout).getLayoutParams();
        // The sides get 22dp and the top 12dp; the bottom uses the navigation bar height, or 12dp
        // when that height is zero.
        int dialogMarginSide = DensityUtils.dpToPx(getContext(), 22);
        int foregroundSafeArea = DensityUtils.getNavigationBarHeight(getContext());
        params.setMargins(dialogMarginSide, DensityUtils.dpToPx(getContext(), 12),
                dialogMarginSide, foregroundSafeArea == 0 ?
                        DensityUtils.dpToPx(getContext(), 12) : foregroundSafeArea);

        contentLayout = findViewById(R.id.dialog_parent_layout);

        yearText = findViewById(R.id.dialog_date_time_year_text);
        monthText = findViewById(R.id.dialog_date_time_month_text);
        dayText = findViewById(R.id.dialog_date_time_day_text);
        hourText = findViewById(R.id.dialog_date_time_hour_text);
        hourLabelText = findViewById(R.id.dialog_date_time_hour_label_text);
        minuteLabelText = findViewById(R.id.dialog_date_time_minute_label_text);
        closeText = findViewById(R.id.dialog_close_text);

        // Created here, so the setters and bind methods need initViews to have run first.
        diaryInfo = new DiaryInfo();

        dateTimeText = findViewById(R.id.dialog_diary_info_date_time_text);
        addressText = findViewById(R.id.address_text);
        labelsText = findViewById(R.id.dialog_diary_info_labels_text);
        categoryText = findViewById(R.id.dialog_diary_info_category_text);
        weatherList = findViewById(R.id.dialog_diary_info_weather_list);

        // Weather items are laid out four per row.
        weatherList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Change animations are turned off so item updates redraw without a cross-fade; a null or
        // non-SimpleItemAnimator animator makes the cast fail, and that failure is only logged.
        try {
            ((SimpleItemAnimator) weatherList.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        weatherAdapter = new WeatherAdapter(getContext());
        weatherAdapter.setOnItemClickListener(this);
        weatherList.setAdapter(weatherAdapter);

        findViewById(R.id.dialog_diary_info_date_time_layout).setOnClickListener(this);
        findViewById(R.id.dialog_diary_info_location_layout).setOnClickListener(this);

        findViewById(R.id.dialog_diary_info_labels_layout).setOnClickListener(this);
        findViewById(R.id.dialog_diary_info_category_layout).setOnClickListener(this);
        closeText.setOnClickListener(this);

        // The picker takes the current night-mode flag and theme from AppSettings when it is
        // created.
        dateTimePicker = new DateTimeDialog(getContext());
        dateTimePicker.setTheme(AppSettings.getInstance().isNightMode(),
                AppSettings.getInstance().getTheme());
        dateTimePicker.setListener((year, month, day, hour, minute) -> {
            setDateTime(year, month, day, hour, minute);
        });

        // Until setShowTime or the picker changes them, the shown time and showAt are the current
        // time.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        dateTimeText.setText(String.format("%s-%s-%s %s:%s",
                year, TimeUtils.padTwoDigits(month + 1),
                TimeUtils.padTwoDigits(day), TimeUtils.padTwoDigits(hour)
                , TimeUtils.padTwoDigits(minute)));
        diaryInfo.setShowAt(calendar.getTimeInMillis());
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        // Without a content model, no theme colors are applied.
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        ThemeStyler.applyThemeMainTextColor(theme, yearText, monthText,
                dayText, hourText, closeText);
        ThemeStyler.applySecondaryTextColor(theme, hourLabelText, minuteLabelText);

        contentLayout.setBackgroundColor(ColorUtils
                .parseColorSafe(model.getDialogBackgroundColor()));
        closeText.setBackgroundColor(ColorUtils
                .parseColorSafe(model.getDialogBackgroundColor()));

        labelsText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        categoryText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        addressText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        dateTimeText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
    }

    /**
     * A null address is stored but the text keeps its previous value. A non-null one is shown as
     * is, even when flagged isNotAddress, until the next show refreshes it.
     */
    public void setAddress(Address address) {
        diaryInfo.setAddress(address);
        if (address == null) {
            return;
        }
        addressText.setText(address.getAddress());
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        // Clicks that resolve to no item are ignored; otherwise the item is selected and its
        // weather type recorded before the listener is notified.
        Weather weather = weatherAdapter.getItem(position);
        if (weather == null) {
            return;
        }
        weatherAdapter.selectAndScroll(position);
        diaryInfo.setWeatherType(weather.getWeatherType());
        if (listener != null) {
            listener.onWeatherSelected();
        }
    }

    public void setWeatherType(int weatherType) {
        // The weather type is only stored here; the list shows it after the next show.
        diaryInfo.setWeatherType(weatherType);
    }

    public void bindCategory(Diary diary) {
        if (diary == null) {
            return;
        }
        // Unlike bindDiary, this uses CategoryCache.resolveName for the name.
        categoryText.setText(CategoryCache.resolveName(diary.getCategoryId(), diary.getLocalCategoryId()));
    }

    public DiaryInfo getDiaryInfo() {
        // Returns the live object that this dialog keeps mutating.
        return diaryInfo;
    }

    public void setListener(DiaryInfoListener listener) {
        this.listener = listener;
    }


}
