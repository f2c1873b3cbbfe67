package app.animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    // Two parabolic bounces of falling height; everywhere else the value rests at 0.
    @Override
    public float getInterpolation(float v) {
        // At v = 0 this gives 0, at v = 0.125 it peaks at 0.6, and at v = 0.25 it is back to 0.
        if (v < 0.25f) {
            return (float) Math.pow(v - 0.125, 2) * -38.4f + 0.6f;
        } else if (v >= 0.5f && v < 0.75f) {
            return (float) Math.pow(v - 0.625, 2) * -19.2f + 0.3f;
        }
        return 0.0f;
    }
}
