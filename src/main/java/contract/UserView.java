package contract;

/**
 * A screen whose avatar upload AvatarPresenter drives: it is handed the presenter, then told of the
 * uploaded avatar or of the failure.
 */
public interface UserView {

    void setPresenter(UserPresenter presenter);

    /**
     * url is the address of the uploaded avatar.
     */
    void onAvatarUploaded(String url);

    void showError(String message);
}
