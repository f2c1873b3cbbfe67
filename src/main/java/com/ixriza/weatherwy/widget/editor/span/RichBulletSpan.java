package com.ixriza.weatherwy.widget.editor.span;

import android.text.style.BulletSpan;

/**
 * The editor's list-item paragraph span. It is a BulletSpan, drawn with the platform's bullet, so
 * the HTML converter writes its lines as &lt;li&gt; and the editor's list handling finds it; its own
 * type tells the editor's list items from any other BulletSpan.
 */
public class RichBulletSpan extends BulletSpan {

    public RichBulletSpan() {
        // Uses BulletSpan's default gap and colour.
        super();
    }
}
