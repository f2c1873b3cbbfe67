/*
 * Picture listener that also reports which picture view index was selected.
 */
package app.picture;

import com.ixriza.weatherwy.view.picture.Picture;

import contract.Listener;

public interface PictureSelectListener extends Listener<PictureSource, Picture> {
    void onPictureSelected(int pictureViewIndex);
}
