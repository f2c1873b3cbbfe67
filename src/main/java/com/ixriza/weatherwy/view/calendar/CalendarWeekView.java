package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import fonts.FontUtils;

import common.AppSettings;
import app.util.DeviceUtils;

/**
 * This is the single-row form of the month view. There is no y parameter, so every vertical
 * position is measured from the top of the row.
 */
public class CalendarWeekView extends WeekView {

    private int circleRadius;
    private final Paint selectedPaint =  new Paint();
    //日历项目标记Text的半径
    private final float markerRadius;
    //由于markerRadius影响, 距离日历项目下边距的偏移量
    private final int markerOffset;

    public CalendarWeekView(Context context) {
        super(context);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        // This colour is overwritten with white in every marker draw before the paint is used.
        selectedPaint.setColor(0xFFED5353);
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
    protected boolean OoO08o(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        O〇80Oo0O.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x + o8o0 / 2, 〇oO00O / 2, circleRadius, O〇80Oo0O);
        return true;
    }

    @Override
    protected void O〇0O8Oo(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + o8o0 / 2;
        // This offset is negative because there is no row y. The day number sits a sixth of the
        // item height above the baseline.
        int top = -〇oO00O / 6;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, o〇0〇8o〇 + top, o0o8〇);
            canvas.drawText(calendar.getLunar(), cx, o〇0〇8o〇 + 〇oO00O / 10, 〇〇);
        } else if (hasScheme) {
            // Here the current day uses a different paint than the month view does for the same
            // case, so the two views can show today differently.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, o〇0〇8o〇 + top,
                    calendar.isCurrentDay() ? O〇o8ooOo〇 :
                            calendar.isCurrentMonth() ? Oo0 : 〇O);

            canvas.drawText(calendar.getLunar(), cx, o〇0〇8o〇 + 〇oO00O / 10,
                    calendar.isCurrentDay() ? O〇〇〇o : 〇00oOOo);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, o〇0〇8o〇 + top,
                    calendar.isCurrentDay() ? O〇o8ooOo〇 :
                            calendar.isCurrentMonth() ? Oo0 : 〇O);

            canvas.drawText(calendar.getLunar(), cx, o〇0〇8o〇 + 〇oO00O / 10,
                    calendar.isCurrentDay() ? O〇〇〇o :
                            calendar.isCurrentMonth() ? 〇o〇0O〇0O : 〇00oOOo);
        }
    }

    @Override
    protected void O〇〇〇o() {
        // Half of the smaller cell side keeps the circle inside the cell. For a 90 x 60 cell the
        // radius is 30.
        circleRadius = Math.min(o8o0, 〇oO00O) / 2;
        o〇0〇8o〇 = 〇oO00O / 2 + DeviceUtils.dpToPx(getContext(), 6.0F);
        O〇〇〇o.setColor(O〇o8ooOo〇.getColor());
    }

    @Override
    protected void o〇0〇8o〇(Canvas canvas, Calendar calendar, int x) {
        boolean isSelected = 〇oO(calendar);
        selectedPaint.setColor(Color.WHITE);
        // The dot sits markerOffset (5 dp) above the row's bottom edge. A selected cell gets a
        // white dot so it shows on the filled circle.
        canvas.drawCircle(x + o8o0 / 2 ,
                〇oO00O - markerOffset, markerRadius,
                isSelected ? selectedPaint : O〇80Oo0O);
    }
}
