package app.account;

import base.BaseView;

/**
 * View contract for the account screen; each show method pushes one field to the UI.
 */
public interface AccountView extends BaseView<AccountViewToken> {

    void showUserName(String userName);

    void showEmail(String email);

    void showPhone(String phone);

    void showAvatarUrl(String avatarUrl);

    void showTitle(String title);

    void showGender(int gender);

    void showBirthday(String birthday);

    void showAge(int age);

    void showIntro(String intro);

    void showVisibility(int visibility);

    void showTheme(int theme);

    void showLanguage(int language);

    void showRegion(String region);

    void showNotifyMode(int notifyMode);

    void showWechatName(String wechatNickname);

    void showQqName(String qqNickname);

    void showCount(int registrationCount);

    void showLevel(int level);

    void showScore(int score);

    void showProgress(int progress);

    void showRank(int rank);

    void showCity(String name);

    /**
     * Reports the outcome of a WeChat or QQ bind together with the bound nickname.
     */
    void showBindResult(String result, String nickname);

    void showErrorDetail(String result, String detail);

    void showStatusCode(int statusCode);

}
