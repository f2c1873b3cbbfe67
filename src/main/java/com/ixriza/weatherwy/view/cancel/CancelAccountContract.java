package com.ixriza.weatherwy.view.cancel;

/**
 * What the account-cancel screens show for AccountCancelPresenter.
 */
interface CancelAccountContract {

    /**
     * The screens implement this, and AccountCancelPresenter reports each outcome through one of
     * these calls.
     */
    interface Callback {
        void showError(String error);

        /**
         * The account is gone and the local user has been cleared.
         */
        void onCancelSuccess(String message);

        /**
         * Shows one digit of the random confirmation code in box index (0 to 3).
         */
        void setCodeText(int index, String code);
    }
}
