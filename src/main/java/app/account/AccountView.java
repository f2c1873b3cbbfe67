package app.account;

import base.BaseView;

/**
 * View contract for the account screen; each show method pushes one field to the UI.
 */
public interface AccountView extends BaseView<AccountViewToken> {

    void showUnbindQqFailed(String message);

    void showBindWechatFailed(String message);

    void showPhone(String phone);

    void showAvatarUrl(String avatarUrl);

    void showTitle(String title);

    void showWechatBound(int messageId);

    void showUnbindPhoneFailed(String message);

    void showUnbindPhoneFailed(int messageId);

    void showIntro(String intro);

    void showQqUnbound(int messageId);

    void showWechatUnbound(int messageId);

    void showQqBound(int messageId);

    void showUnbindWechatFailed(String message);

    void showBindQqFailed(int messageId);

    void showWechatName(String wechatNickname);

    void showUnbindEmailFailed(String message);

    void showUnbindWechatFailed(int messageId);

    void showLevel(int level);

    void showPhoneUnbound(int messageId);

    void showBindWechatFailed(int messageId);

    void showUnbindQqFailed(int messageId);

    void showBindQqFailed(String message);

    /**
     * Reports the outcome of a WeChat or QQ bind together with the bound nickname.
     */
    void showBindResult(String result, String nickname);

    void showErrorDetail(String result, String detail);

    void showEmailUnbound(int messageId);

}
