package crop;

/**
 * Crop settings handed to the image picker through PickerConfig; made by its Builder.
 */
public class CropConfig {

    private CropConfig(Builder builder) {
    }

    public static class Builder {

        /**
         * The builder holds no settings, so every build gives an empty config.
         */
        public CropConfig build() {
            return new CropConfig(this);
        }
    }
}
