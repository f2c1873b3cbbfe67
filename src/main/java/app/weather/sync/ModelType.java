package app.weather.sync;

import app.mvp.BasePresenter;

public interface ModelType extends BasePresenter {
}
