/*
 * Draws a horizontal divider in one of several styles across the content width and returns the y
 * below it. The constructor sets colors, stroke widths and dp-based geometry through
 * configurePaints. drawSection then picks a routine by line type: 0 plain, 1 wave, 2 zigzag and 4
 * dots. Any other value gets a straight line, which appears dashed for type 3 because only that
 * type gets a dash effect on linePaint. Each routine centres its stroke on currentY + rowHeight /
 * 2.
 */
package app.editor.cover;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.widget.editor.LineSection;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class LineSectionDrawer {
    private int totalHeight;
    private int totalWidth;
    private Path path = new Path();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineSection section;
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Vertical space one divider takes: 20dp, raised to 26dp once a wave is drawn.
     */
    private int rowHeight;

    private int waveWidth;
    private int waveHeight;
    private int stepWidth;
    private int dotRadius;
    private int dashLength;
    private int dashGap;


    public LineSectionDrawer(LineSection section, int totalHeight, int totalWidth) {
        this.totalHeight = totalHeight;
        this.totalWidth = totalWidth;
        this.section = section;
        rowHeight = DensityUtils.dpToPx(WeatherApplication.getInstance(), 20f);

        configurePaints();
    }
    /**
     * Dot centres are stepWidth + dotRadius apart, starting one radius inside the left margin. The
     * loop stops once a centre comes within stepWidth of the right margin.
     */
    private void drawDots(Canvas canvas, int currentY) {
        int x = EditorDimens.horizontalMargin + dotRadius;
        int y = currentY + rowHeight / 2;

        int size = (totalWidth - EditorDimens.horizontalMargin * 2) / stepWidth;

        for (int i = 0; i <= size; i++) {
            canvas.drawCircle(x, y, dotRadius, dotPaint);
            x += (stepWidth + dotRadius);

            if (x >= totalWidth - EditorDimens.horizontalMargin - stepWidth) {
                break;
            }
        }
    }
    private void configurePaints() {
        // Both paints get the same color, built by joining the string for the section's alpha with
        // its color string and parsing the result.
        linePaint.setColor(ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(section.getAlpha()) + section.getColor()));
        dotPaint.setColor(ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(section.getAlpha()) + section.getColor()));

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(WeatherApplication.getInstance(), 1.2f));

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(DensityUtils.dpToPx(WeatherApplication.getInstance(), 1.2f));


        waveWidth = DensityUtils.dpToPx(WeatherApplication.getInstance(), 12f);
        waveHeight = DensityUtils.dpToPx(WeatherApplication.getInstance(), 6f);

        stepWidth = DensityUtils.dpToPx(WeatherApplication.getInstance(), 6f);
        dotRadius = DensityUtils.dpToPx(WeatherApplication.getInstance(), 1.5f);




        dashLength = DensityUtils.dpToPx(WeatherApplication.getInstance(), 12f);
        dashGap = DensityUtils.dpToPx(WeatherApplication.getInstance(), 6f);
        // Only type 3 is dashed, with 12dp strokes and 6dp gaps; the other types clear the effect
        // so the line is solid.
        if(section.getLineType() == 3){
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength,dashGap},0);
            linePaint.setPathEffect(dashPathEffect);
        }else {
            linePaint.setPathEffect(null);
        }
    }
    private void drawWave(Canvas canvas, int currentY) {
        // This changes the row height for this drawer, and drawSection reads rowHeight after
        // drawing, so wave rows advance by 26dp instead of 20dp.
        rowHeight = DensityUtils.dpToPx(WeatherApplication.getInstance(), 26f);

        path.reset();
        int drawY = currentY + rowHeight / 2;
        int wave = waveWidth / 2;

        path.moveTo(EditorDimens.horizontalMargin, drawY);

        // One extra wave so the path reaches the right margin: 1000 px of content with 36 px waves
        // gives 28 waves spanning 1008 px.
        int size = (totalWidth - EditorDimens.horizontalMargin * 2) / waveWidth + 1;

        for (int i = 0; i < size; i++) {
            // Each pair of quadratic curves spans one waveWidth, a crest then a trough. With the
            // control point waveHeight off the baseline, the curve peaks at half that height.
            path.rQuadTo(wave / 2, -waveHeight, wave, 0);
            path.rQuadTo(wave / 2, waveHeight, wave, 0);
        }

        canvas.drawPath(path, linePaint);
    }
    private void drawZigzag(Canvas canvas, int currentY) {
        path.reset();
        int drawY = currentY + rowHeight / 2;
        int x = EditorDimens.horizontalMargin;

        path.moveTo(x, drawY);

        // Each segment moves waveHeight to the right and the loop runs size + 1 times, so the last
        // point lies at or past the right margin.
        int size = (totalWidth - EditorDimens.horizontalMargin * 2) / (waveHeight);

        for (int i = 0; i <= size; i++) {
            x += waveHeight;
            // Points alternate half a waveHeight above and below the centre line, starting above.
            int y = drawY + ((i % 2 == 0) ? -waveHeight / 2 : waveHeight / 2);
            path.lineTo(x, y);
        }

        canvas.drawPath(path, linePaint);
    }

    public int drawSection(Canvas canvas, Paint paint, int currentY) {
        if(section.getLineType() == 0){
            drawPlainLine(canvas,currentY);
        }else if(section.getLineType() == 1){
            drawWave(canvas,currentY);

        }else if(section.getLineType() == 2){
            drawZigzag(canvas,currentY);
        }else if(section.getLineType() == 4){
            drawDots(canvas, currentY);
        }else{
            drawLine(canvas,currentY);
        }

        // The advance is read after the style routine runs, so a wave's 26dp row height is already
        // in place.
        return  currentY + rowHeight;
    }

    private void drawLine(Canvas canvas, int currentY) {
            canvas.drawLine(
                    EditorDimens.horizontalMargin,
                    currentY + rowHeight / 2,
                    totalWidth - EditorDimens.horizontalMargin,
                    currentY + rowHeight / 2,
                    linePaint);
    }

    private void drawPlainLine(Canvas canvas, int currentY) {
            canvas.drawLine(EditorDimens.horizontalMargin,
                    currentY + rowHeight / 2,
                    totalWidth - EditorDimens.horizontalMargin,
                    currentY + rowHeight / 2,
                    linePaint);
    }


}
