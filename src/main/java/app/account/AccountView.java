package app.account;

import base.BaseView;

/**
 * View contract for the account security screen; each show method reports the outcome of one of
 * AccountSecurityPresenter's requests with the message to show.
 */
public interface AccountView extends BaseView<AccountViewToken> {

    void showUnbindQqFailed(String message);

    void showBindWechatFailed(String message);

    void showUpdateNicknameFailed(String message);

    void showGenderUpdated(String message);

    void showUpdateGenderFailed(String message);

    void showWechatBound(int messageId);

    void showUnbindPhoneFailed(String message);

    void showUnbindPhoneFailed(int messageId);

    void showClearPrivacyPasswordFailed(String message);

    void showQqUnbound(int messageId);

    void showWechatUnbound(int messageId);

    void showQqBound(int messageId);

    void showUnbindWechatFailed(String message);

    void showBindQqFailed(int messageId);

    void showUpdateSignatureFailed(String message);

    void showUnbindEmailFailed(String message);

    void showUnbindWechatFailed(int messageId);

    void showPrivacyPasswordCleared(int messageId);

    void showPhoneUnbound(int messageId);

    void showBindWechatFailed(int messageId);

    void showUnbindQqFailed(int messageId);

    void showBindQqFailed(String message);

    /**
     * Reports a nickname change together with the new nickname.
     */
    void showNicknameUpdated(String message, String nickname);

    void showSignatureUpdated(String message, String signature);

    void showEmailUnbound(int messageId);

}
