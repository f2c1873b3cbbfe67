/*
 * Marker interface that extends base.BasePresenter and declares no methods of its own.
 */
package app.zip.api;

public interface ZipFileHandle extends base.BasePresenter {
}
