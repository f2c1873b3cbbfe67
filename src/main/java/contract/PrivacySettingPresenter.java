package contract;

import base.BasePresenter;

/**
 * Presenter of the settings screen's privacy and backup entries (media and PDF counts, clearing
 * the app lock password); the screen calls it through its own class.
 */
public interface PrivacySettingPresenter extends BasePresenter {
}
