/*
 * Marker interface extending BasePresenter, declaring no members of its own.
 */
package app.view.auth;

import base.BasePresenter;

public interface AuthView extends BasePresenter {
}
