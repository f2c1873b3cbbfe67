/*
 * Launch presenter that registers itself with the view when constructed, and starts the
 * asynchronous startup fetch and function-switch load unless isFuEnabled returns true.
 */
package com.ixriza.weatherwy.view.launch;

import app.util.AppSettings;
import app.util.StartupManager;

import app.weather.sync.Model;
import app.weather.sync.ModelType;

final class LaunchPresenter implements ModelType {

    private final Model view;

    LaunchPresenter(Model view) {
        this.view = view;
        view.setPresenter(this);
        initSdk();
    }

    public void initSdk() {

        if (AppSettings.getInstance().isFuEnabled()) return;
        StartupManager.fetchStartupAsync();
        StartupManager.loadFuncSwitchAsync();
    }

}
