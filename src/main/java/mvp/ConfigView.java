package mvp;

import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;

import java.util.List;

import base.BasePresenter;
import base.BaseView;

/**
 * The WebDav account screen as its presenter drives it.
 */
public interface ConfigView extends BaseView<BasePresenter> {

    /**
     * Extends base.BaseView, not mvp.BaseView of this package; the presenter type is
     * base.BasePresenter.
     */
    void showMessage(String message);

    void showError(String error);

    void showSuccess(String message);

    /**
     * The saved config goes to position index of the list.
     */
    void addConfig(WebDavConfig config, int index);

    void showConfigExists(String message);

    void showConfigs(List<WebDavConfig> configs);

    /**
     * index counts list positions as addConfig does.
     */
    void removeConfigItem(int index);
}
