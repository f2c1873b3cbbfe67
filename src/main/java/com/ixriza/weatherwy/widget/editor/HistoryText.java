/*
 * Pairs an Editable with a selection offset as one value; the no-argument constructor leaves the
 * editable null and the selection 0 until the setters fill them.
 */
package com.ixriza.weatherwy.widget.editor;

import android.text.Editable;

import java.io.Serializable;

public class HistoryText implements Serializable {
    private Editable editable;
    private int selection;

    /**
     * Keeps the given Editable reference itself, so later changes to that object show through
     * getEditable.
     */
    public HistoryText(int selection, Editable editable) {
        this.selection = selection;
        this.editable = editable;
    }

    public HistoryText() {
    }

    public Editable getEditable() {
        return this.editable;
    }

    public int getSelection() {
        return this.selection;
    }

    public void setEditable(Editable editable) {
        this.editable = editable;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
