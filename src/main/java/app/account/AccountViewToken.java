/*
 * Presenter contract, with nothing added, that AccountView takes as its type parameter.
 */
package app.account;

import base.BasePresenter;

public interface AccountViewToken extends BasePresenter {

}
