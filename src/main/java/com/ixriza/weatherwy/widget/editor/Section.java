/*
 * Base record for one editor block, serializable with Java serialization and Gson. It carries only
 * a type code, stored under the key "P", and subclasses set that code in their constructors, as
 * `LineSection` does with `TYPE_LINE`.
 */
package com.ixriza.weatherwy.widget.editor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Section implements Serializable {
    private static final long serialVersionUID = -7779844465111313231L;

    /**
     * These codes are the values `type` can hold, one for each kind of block.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_LINE = 4;

    @Expose
    @SerializedName("P")
    protected int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
