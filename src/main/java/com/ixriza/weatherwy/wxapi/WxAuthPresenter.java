/*
 * Turns a WeChat auth code into an Oauth. The constructor registers itself through setPresenter.
 * onCodeReceived then reports back through removeAt or loadOauth.
 */
package com.ixriza.weatherwy.wxapi;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Oauth;

import app.view.auth.AuthPresenter;
import app.view.auth.AuthView;

class WxAuthPresenter implements AuthView {
    private final AuthPresenter view;

    WxAuthPresenter(AuthPresenter view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void onCodeReceived(String code) {
        // A null code counts as a failure, the same as an empty one.
        if (TextUtils.isEmpty(code)) {
            view.removeAt(R.string.wx_auth_failed);
            return;
        }
        Oauth oauth = new Oauth();
        oauth.setWxCode(code);
        view.loadOauth(R.string.wx_auth_signing_in, oauth);
    }
}
