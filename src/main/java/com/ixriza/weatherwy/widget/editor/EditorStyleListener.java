/*
 * Callback contract for reporting changes to the current text style, the auto-format flag and the
 * modified state, with one method per property.
 */
package com.ixriza.weatherwy.widget.editor;

public interface EditorStyleListener {
    void onBoldChanged(boolean isBold);
    void onItalicChanged(boolean isItalic);
    void onUnderlineChanged(boolean isUnderline);
    void onStrikeChanged(boolean isStrike);
    void onFontFamilyChanged(String fontFamily);
    void onFontSizeChanged(int size);
    void onColorChanged(int color);
    void onAutoFormatChanged(boolean autoFormat);

    void onModifiedChanged(boolean modified);
}
