/*
 * Plugs RichBulletSpan into SpanFormatter: each createSpan call returns a new instance for the
 * shared apply logic.
 */
package app.editor.span;

import android.text.ParcelableSpan;

import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;

public class BulletSpanFormatter extends SpanFormatter {
    @Override
    protected ParcelableSpan createSpan() {
        return new RichBulletSpan();
    }

}
