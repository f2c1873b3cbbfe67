/*
 * Page metrics shared by the cover drawers, fixed once at class load: a 24dp side margin and a top
 * inset of status bar height plus 24dp.
 */
package app.editor.cover;

import com.ixriza.weatherwy.application.WeatherApplication;

import base.BasePresenter;
import app.util.DensityUtils;

final class EditorDimens implements BasePresenter {
    static final int horizontalMargin = DensityUtils.dpToPx(WeatherApplication.getInstance(), 24f);
    static final int topInset = DensityUtils.getStatusBarHeight(WeatherApplication.getInstance()) + DensityUtils.dpToPx(WeatherApplication.getInstance(), 24f);
    static boolean enabled;

}
