/* Stand-in for Croppy's com.lyrebirdstudio.croppylib.main.CroppyTheme (not served): the crop screen's accent colour. */
package com.lyrebirdstudio.croppylib.main;

public class CroppyTheme {

    /** A colour resource id. */
    private final int accentColor;

    public CroppyTheme(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getAccentColor() {
        return accentColor;
    }
}
