package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import fonts.FontUtils;

import common.AppSettings;
import common.ColorUtils;
import app.util.DeviceUtils;

/**
 * Draws each day cell of the month grid: a filled circle for the selected day, a small dot under
 * days with a scheme, and the day number above the lunar text.
 */
public class CalendarMonthView extends MonthView {

    private int circleRadius;

    /**
     * The colour of this paint is reset to white in every marker draw. Any colour set in the
     * constructor is therefore overwritten before the paint is first used as a marker.
     */
    private final Paint selectedPaint =  new Paint();
    //日历项目标记Text的半径
    private final float markerRadius;
    //由于markerRadius影响, 距离日历项目下边距的偏移量
    private final int markerOffset;

    public CalendarMonthView(Context context) {
        super(context);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        // The colour depends on a setting read once here. Changing that setting later has no
        // effect on views that already exist.
        selectedPaint.setColor(ColorUtils.getColorValue(AppSettings.getInstance().isTestNotificationEnabled() ? 2131100382 : 2131099806));
        selectedPaint.setFakeBoldText(true);
        markerOffset = DeviceUtils.dpToPx(getContext(), 5.0F);
        markerRadius = DeviceUtils.dpToPx(context, 2.0F);
        String typefacePath = AppSettings.getInstance().getDiarySyncFile();
        Typeface diaryTypeface = FontUtils.getTypeface(typefacePath);
        // The custom typeface is applied only when both a path is set and a typeface loads.
        // Otherwise the text paints keep their default faces.
        if (!TextUtils.isEmpty(typefacePath) && diaryTypeface != null){
          O〇o8ooOo〇.setTypeface(diaryTypeface);
          Oo.setTypeface(diaryTypeface);
          〇O.setTypeface(diaryTypeface);
          Oo0.setTypeface(diaryTypeface);
          o0o8〇.setTypeface(diaryTypeface);
          〇〇.setTypeface(diaryTypeface);
          〇o〇0O〇0O.setTypeface(diaryTypeface);
          〇00oOOo.setTypeface(diaryTypeface);
        }
    }

    @Override
    protected boolean OoO08o(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        O〇80Oo0O.setStyle(Paint.Style.FILL);
        // The circle is centred in the cell at (x, y). Its radius comes from the layout callback
        // below, so it stays 0 until that callback runs.
        canvas.drawCircle(x + o8o0 / 2, y + 〇oO00O / 2, circleRadius, O〇80Oo0O);
        return true;
    }

    @Override
    protected void O〇0O8Oo(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The day number sits a sixth of the item height above the shared baseline, and the lunar
        // text a tenth below it. For a 60 px cell, that is 10 px up and 6 px down.
        int cx = x + o8o0 / 2;
        int top = y - 〇oO00O / 6;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, o〇0〇8o〇 + top, o0o8〇);
            canvas.drawText(calendar.getLunar(), cx, o〇0〇8o〇 + y + 〇oO00O / 10, 〇〇);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, o〇0〇8o〇 + top,
                    calendar.isCurrentDay() ? Oo0 :
                            calendar.isCurrentMonth() ? Oo0 : 〇O);

            canvas.drawText(calendar.getLunar(), cx, o〇0〇8o〇 + y + 〇oO00O / 10,
                    calendar.isCurrentDay() ? O〇〇〇o : 〇00oOOo);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, o〇0〇8o〇 + top,
                    calendar.isCurrentDay() ? Oo0 :
                            calendar.isCurrentMonth() ? Oo0 : 〇O);
            canvas.drawText(calendar.getLunar(), cx, o〇0〇8o〇 + y + 〇oO00O / 10,
                    calendar.isCurrentDay() ? O〇〇〇o :
                            calendar.isCurrentMonth() ? 〇00oOOo : 〇00oOOo);
        }
    }

    @Override
    protected void o〇0〇8o〇(Canvas canvas, Calendar calendar, int x, int y) {
        boolean isSelected = 〇oO(calendar);
        selectedPaint.setColor(Color.WHITE);
        // The dot is drawn near the cell's bottom edge, lifted by markerOffset (5 dp) so the 2 dp
        // radius does not touch the edge.
        canvas.drawCircle(x + o8o0/2 ,
                y + 〇oO00O  - markerOffset, markerRadius,
                isSelected ? selectedPaint : O〇80Oo0O);
    }

    @Override
    protected void 〇8〇0() {
        // Half of the smaller cell side keeps the circle inside the cell. For an 80 x 60 cell the
        // radius is 30.
        circleRadius = Math.min(o8o0, 〇oO00O) / 2;
        // The baseline is half the item height plus 6 dp. For a 60 px cell at 2x density, that is
        // 30 + 12 = 42.
        o〇0〇8o〇 = 〇oO00O / 2 + DeviceUtils.dpToPx(getContext(), 6.0F);
        O〇〇〇o.setColor(O〇o8ooOo〇.getColor());
    }

}
