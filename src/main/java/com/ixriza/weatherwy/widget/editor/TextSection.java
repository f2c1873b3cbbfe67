/*
 * Holds one block of diary text, written by Gson under the key X; the constructor sets the
 * inherited type to the text kind.
 */
package com.ixriza.weatherwy.widget.editor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Saved form of a text block.
 */
public class TextSection extends Section {

    @Expose
    @SerializedName("X")
    private String text;

    public TextSection() {
        super.type = TYPE_TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
