/* Stand-in for Croppy's com.lyrebirdstudio.croppylib.main.CropRequest (not served): what to crop and how to answer. */
package com.lyrebirdstudio.croppylib.main;

import android.net.Uri;

import com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio;

import java.util.List;

public abstract class CropRequest {

    private final Uri sourceUri;
    private final int requestCode;
    private final StorageType storageType;
    private final List<AspectRatio> aspectRatios;
    private final CroppyTheme croppyTheme;

    CropRequest(Uri sourceUri, int requestCode, StorageType storageType, List<AspectRatio> aspectRatios,
                CroppyTheme croppyTheme) {
        this.sourceUri = sourceUri;
        this.requestCode = requestCode;
        this.storageType = storageType;
        this.aspectRatios = aspectRatios;
        this.croppyTheme = croppyTheme;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** The request code the crop result comes back with in onActivityResult. */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Never read in this stub, which always saves to the cache; Croppy saves where this names.
     */
    public StorageType getStorageType() {
        return storageType;
    }

    /** The ratios offered; an empty list offers the free ratio only. */
    public List<AspectRatio> getAspectRatios() {
        return aspectRatios;
    }

    public CroppyTheme getCroppyTheme() {
        return croppyTheme;
    }

    /** The cropped image is written to the storage type's directory. */
    public static final class Auto extends CropRequest {

        public Auto(Uri sourceUri, int requestCode, StorageType storageType, List<AspectRatio> aspectRatios,
                    CroppyTheme croppyTheme) {
            super(sourceUri, requestCode, storageType, aspectRatios, croppyTheme);
        }
    }
}
