/*
 * Marker interface extending BasePresenter, declaring no members of its own.
 */
package app.api.login;

import base.BasePresenter;

public interface LoginView extends BasePresenter {

}
