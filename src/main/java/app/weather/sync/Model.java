/*
 * Interface extending BaseView with ModelType; it declares no members.
 */
package app.weather.sync;

import base.BaseView;

public interface Model extends BaseView<ModelType> {
}
