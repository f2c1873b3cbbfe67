package app.view3;

import app.init.ViewContract;

import android.view.View;

/**
 * 視圖綁定器。
 */
public class ViewBinder implements ViewContract<View> {

}
