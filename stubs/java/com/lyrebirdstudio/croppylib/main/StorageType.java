/* Stand-in for Croppy's com.lyrebirdstudio.croppylib.main.StorageType (not served): where the cropped image is written. */
package com.lyrebirdstudio.croppylib.main;

public enum StorageType {
    /** The app's cache dir. */
    CACHE
}
