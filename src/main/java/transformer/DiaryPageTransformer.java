package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The reader's 3-D page style: pages turn like the faces of a cube around their shared edge.
 */
public class DiaryPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 90f;

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset from the centre in page widths. Beyond ±1 the page is out
        // of view.
        if (position < -1f || position > 1f) {
            // Off screen on either side.
            page.setAlpha(0f);
            page.setRotationY(0f);
            return;
        }
        page.setAlpha(1f);
        // A distant camera keeps the rotated page from looking stretched.
        page.setCameraDistance(page.getWidth() * 20f);
        // A page left of the centre turns around its right edge, one to the right around its left.
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        // For example, -0.5 turns -45°, and at ±1 the page stands edge-on at 90°.
        page.setRotationY(MAX_ROTATION * position);
    }
}
