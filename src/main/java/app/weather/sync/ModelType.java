/*
 * Interface extending BasePresenter; it declares no members of its own.
 */
package app.weather.sync;

import base.BasePresenter;

public interface ModelType extends BasePresenter {
}
