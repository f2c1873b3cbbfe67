package contract;

import base.BaseView;

/**
 * The settings screen as its privacy presenter drives it.
 */
public interface PrivacySettingView extends BaseView<PrivacySettingPresenter> {

    /**
     * Uploaded images of the user out of all of them.
     */
    void showImageCount(int count, int total);

    /**
     * The app lock password was cleared; messageResId tells the user so.
     */
    void onPrivacyPasswordCleared(int messageResId);

    /**
     * Free text, unlike the resource id that onPrivacyPasswordCleared takes.
     */
    void showMessage(String message);

    /**
     * Number of the user's PDFs.
     */
    void showPdfCount(int pdfCount);
}
