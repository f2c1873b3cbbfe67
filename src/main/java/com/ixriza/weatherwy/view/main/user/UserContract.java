package com.ixriza.weatherwy.view.main.user;

/**
 * Contract between the "Me" page and its presenter: the presenter hands itself to the view
 * through onStateUpdated and reports the avatar upload back.
 */
public interface UserContract {

    /**
     * Presenter side.
     */
    interface State {

        /**
         * Starts the upload of the image at localPath; the view hears the outcome through
         * onAvatarUploaded or onUploadError.
         */
        void initCacheDir();

        void updateAvatar(String localPath);

        boolean isVip();
    }

    /**
     * View side.
     */
    interface View {

        void onStateUpdated(State state);

        void onUploadError(String message);

        void onAvatarUploaded(String avatar);
    }
}
