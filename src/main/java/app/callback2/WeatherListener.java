/*
 * Marker presenter type that adds no methods beyond BasePresenter.
 */
package app.callback2;

import base.BasePresenter;

public interface WeatherListener extends BasePresenter {
}
