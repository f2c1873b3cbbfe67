/*
 * Gives BaseActivity subclasses no-op defaults: layout id 0 and empty view and listener setup.
 */
package com.ixriza.weatherwy.base.activity;

public abstract class BackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }
}
