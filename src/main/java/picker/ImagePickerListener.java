package picker;

/**
 * The image picker as its host activity drives it.
 */
public interface ImagePickerListener {

    /**
     * The camera permission was denied.
     */
    void onReset();

    /**
     * Back was pressed: close the picker.
     */
    void onCloseClick();

    /**
     * The camera permission is granted: take the picture.
     */
    void onTakePhoto();
}
