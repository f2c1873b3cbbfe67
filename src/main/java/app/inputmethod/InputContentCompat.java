package app.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Wrapper around {@link android.view.inputmethod.InputContentInfo}.
 */
public final class InputContentCompat {
    /**
     * Casts in the constructor, so passing anything other than an InputContentInfo fails with
     * ClassCastException at wrap time, not on later calls.
     */
    private static final class InputContentInfoWrapper implements InputContentApi {
        final InputContentInfo inputContentInfo;

        InputContentInfoWrapper(Object inputContentInfo) {
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return inputContentInfo.getContentUri();
        }

        @Override
        public Uri getLinkUri() {
            return inputContentInfo.getLinkUri();
        }

        @Override
        public void requestPermission() {
            inputContentInfo.requestPermission();
        }

        @Override
        public ClipDescription getDescription() {
            return inputContentInfo.getDescription();
        }

        @Override
        public Object unwrap() {
            return inputContentInfo;
        }
    }

    /**
     * Every public accessor forwards to this interface; InputContentInfoWrapper is the only
     * implementation shown.
     */
    private interface InputContentApi {
        Uri getContentUri();

        Uri getLinkUri();

        void requestPermission();

        ClipDescription getDescription();

        Object unwrap();
    }

    private final InputContentApi impl;

    /**
     * Private, so instances come only from wrap, which never passes a null implementation.
     */
    private InputContentCompat(InputContentApi impl) {
        this.impl = impl;
    }

    /**
     * Wraps an {@link InputContentInfo} object; returns {@code null} for a {@code null} argument.
     *
     * @param inputContentInfo an {@link InputContentInfo} object to be wrapped
     */
    public static InputContentCompat wrap(Object inputContentInfo) {
        // Null in, null out, so callers must check the result before using any accessor.
        if (inputContentInfo == null) {
            return null;
        }
        return new InputContentCompat(new InputContentCompat.InputContentInfoWrapper(inputContentInfo));
    }

    /**
     * {@link android.content.ContentProvider} URI of the content.
     */
    public Uri getContentUri() {
        return impl.getContentUri();
    }

    /**
     * Optional landing page {@link Uri} of the content, or {@code null}.
     */
    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * {@link ClipDescription} object with the content's metadata such as MIME type(s) and label.
     */
    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    /**
     * Requests temporary read permission to the content URI.
     */
    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * Returns the wrapped {@link InputContentInfo} object.
     */
    public Object unwrap() {
        // Returns the same object given to wrap, cast back to Object; callers cast it to
        // InputContentInfo themselves.
        return impl.unwrap();
    }
}
