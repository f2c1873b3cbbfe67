/*
 * View callback that receives a Version, typed against the WeatherListener presenter.
 */
package app.callback2;

import com.ixriza.weatherwy.bean.Version;

import base.BaseView;

public interface VersionListener extends BaseView<WeatherListener> {
    /**
     * @param version 版本
     */
    void onVersion(Version version);
}
