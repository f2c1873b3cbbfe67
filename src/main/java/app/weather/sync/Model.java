package app.weather.sync;

import app.mvp.BaseView;

public interface Model extends BaseView<ModelType> {
}
