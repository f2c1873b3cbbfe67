/*
 * Message contract that builds a picture path list and finds a picture's index in it.
 */
package app.picture;

import com.ixriza.weatherwy.view.picture.Picture;

import java.util.List;

import contract.MessageContract;

public interface PictureSource extends MessageContract {

    List<String> buildPathList(int index, List<Picture> pictures);

    int findPathIndex(List<String> paths, Picture picture);

}
