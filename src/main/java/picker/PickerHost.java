package picker;

/**
 * The activity that hosts the image picker: the picker registers itself with it and asks it for a
 * camera picture, which needs the camera permission first.
 */
public interface PickerHost {

    void setPresenter(ImagePickerListener presenter);

    /**
     * The answer comes back through onTakePhoto or onReset of the registered listener.
     */
    void requestCameraPermission();
}
