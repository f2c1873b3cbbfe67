/*
 * Declares loading an Oauth under an int key and removing by key, parameterised by AuthView.
 */
package app.view.auth;

import com.ixriza.weatherwy.bean.Oauth;

import base.BaseView;

public interface AuthPresenter extends BaseView<AuthView> {
    void loadOauth(int key, Oauth oauth);
    void removeAt(int key);
}
