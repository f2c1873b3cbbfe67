package contract;

/**
 * The presenter that a UserView is handed in setPresenter (AvatarPresenter, which uploads the
 * avatar).
 */
public interface UserPresenter {
}
