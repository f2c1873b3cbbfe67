/*
 * Fills one row of the day-list desktop widget from a diary entry: the click fill-in intent,
 * summary, title, date fields, text color, pin and weather icons, and the cover thumbnail. All
 * setters are remote-view operations inherited from BaseRemoteView. When the cover file is not yet
 * cached, the row hides the cover and starts a background job that caches the image and then asks
 * DiaryListRefresher to redraw that widget. On the next bind the file is present, and a 56dp
 * bitmap is decoded synchronously. getProviderClass ties these rows to DayListWidgetProvider.
 */
package com.ixriza.weatherwy.view.desktop.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;
import com.ixriza.weatherwy.view.desktop.base.BaseRemoteView;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.zxy.tiny.Tiny;

import app.util.MediaCache;
import app.util.WeatherTexts;
import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import refresh.DiaryListRefresher;

public class DayItemView extends BaseRemoteView {

    /**
     * Uses the widget's single text color for every text field and also tints the img_song icon
     * through setColorFilter.
     */
    private void applyTextColors(DesktopWidget widget) {
        setTextColor(R.id.tv_title, ColorUtils.parseColorSafe(widget.getTextColor()));
        setTextColor(R.id.tv_summary, ColorUtils.parseColorSafe(widget.getTextColor()));
        setTextColor(R.id.tv_day, ColorUtils.parseColorSafe(widget.getTextColor()));
        setTextColor(R.id.tv_time, ColorUtils.parseColorSafe(widget.getTextColor()));
        setTextColor(R.id.tv_month, ColorUtils.parseColorSafe(widget.getTextColor()));
        setTextColor(R.id.tv_year, ColorUtils.parseColorSafe(widget.getTextColor()));
        setInt(R.id.img_song, "setColorFilter", ColorUtils.parseColorSafe(widget.getTextColor()));
    }

    DayItemView(Context context) {
        super(context, R.layout.item_view_desktop_widget_list_day);
    }

    // Fetches the cover in the background, then refreshes the widget on the main thread
    @SuppressLint("CheckResult")
    private void loadCoverAsync(Diary diary, DesktopWidget widget) {
        // The single emitted value only signals that caching has finished. It runs on the io
        // scheduler and is delivered on the main thread.
        Observable.<String>create(emitter -> clearCoverCache(diary, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> refreshWidget(widget, result));
    }

    /**
     * Blocks until MediaCache.ensureImageCached returns for the cover id, then emits an empty
     * string. onComplete is never called.
     */
    private static void clearCoverCache(Diary diary, ObservableEmitter<String> emitter) {
        MediaCache.ensureImageCached(diary.getCoverId());
        emitter.onNext("");
    }

    private Bitmap createCoverBitmap(String coverId) {
        // The dp size is converted to pixels for the current screen; at density 3.0, 56dp gives
        // 168px for both sides.
        int width = DensityUtils.dpToPx(WeatherApplication.getInstance(), 56.0F);
        int height = DensityUtils.dpToPx(WeatherApplication.getInstance(), 56.0F);
        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = height;
            options.width = width;
            // Decoding and compression run synchronously on the calling thread. Any exception
            // gives null, which bindDiary treats as "hide the cover".
            return Tiny.getInstance()
                    .source(MediaCache.resolveImageUrl(coverId))
                    .asBitmap()
                    .withOptions(options)
                    .compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    void bindDiary(Diary diary, DesktopWidget widget, Category category, int position) {
        setOnClickFillInIntent(R.id.lay_content_wrapper, DiaryPreActivity.getDesktopIntent(context, diary, category, position));
        setTextViewText(R.id.tv_summary,
                !TextUtils.isEmpty(diary.getSummary()) ? diary.getSummary()
                        .replaceFirst(" ", "")
                        .replaceAll("\u3000", "")
                        .replaceAll("\u200b", "")
                        .replaceAll("\n+", "\n")
                        : "");
        // The title view is hidden when the title is empty, but its text is still set.
        setViewVisibility(R.id.tv_title, TextUtils.isEmpty(diary.getTitle()) ? View.GONE : View.VISIBLE);
        setTextViewText(R.id.tv_title, diary.getTitle());
        setTextViewText(R.id.tv_day, TimeUtils.formatDay(diary.getShowAt()));
        setTextViewText(R.id.tv_time, TimeUtils.formatWeekday(diary.getShowAt()) + "  " + TimeUtils.formatHourMinute(diary.getShowAt()));
        setTextViewText(R.id.tv_month, TimeUtils.formatChineseMonth(diary.getShowAt()));
        setTextViewText(R.id.tv_year, TimeUtils.formatYear(diary.getShowAt()));
        applyTextColors(widget);
        // The img_song icon is shown only when overhead equals 1.
        setViewVisibility(R.id.img_song, diary.getOverhead() == 1 ? View.VISIBLE : View.GONE);
        // Weather type 0 means no weather, so the icon is hidden instead of being looked up.
        if (diary.getWeatherType() == 0) {
            setViewVisibility(R.id.img_weather_tag, View.GONE);
        } else {
            setViewVisibility(R.id.img_weather_tag, View.VISIBLE);
            setImageViewResource(R.id.img_weather_tag, WeatherTexts.weatherIconRes(diary.getWeatherType()));
        }
        if (TextUtils.isEmpty(diary.getCoverId())) {
            setViewVisibility(R.id.lay_cover_wrapper, View.GONE);
        } else {
            // If the cover is not yet on disk, the row hides the cover for now. The async load's
            // refresh brings it back on a later bind.
            if (!MediaCache.hasImageFile(diary.getCoverId())) {
                loadCoverAsync(diary, widget);
                setViewVisibility(R.id.lay_cover_wrapper, View.GONE);
            } else {
                Bitmap coverBitmap = createCoverBitmap(diary.getCoverId());
                if (coverBitmap == null) {
                    setViewVisibility(R.id.lay_cover_wrapper, View.GONE);
                } else {
                    setViewVisibility(R.id.lay_cover_wrapper, View.VISIBLE);
                    setImageViewBitmap(R.id.img_diary_cover, coverBitmap);
                    // The play tag appears only for cover type 2.
                    setViewVisibility(R.id.img_play_tag, diary.getCoverType() == 2 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * The emitted value is ignored. Only the widget that owns this row is refreshed.
     */
    private static void refreshWidget(DesktopWidget widget, String result) {
        DiaryListRefresher.refresh(WeatherApplication.getInstance(), widget.getWidgetId());
    }

    @Override
    protected Class getProviderClass() {
        return DayListWidgetProvider.class;
    }

}
