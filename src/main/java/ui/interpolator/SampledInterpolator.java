/*
 * Maps an input in 0..1 onto an evenly spaced sample table, interpolating linearly between
 * neighbouring samples and pinning the ends to 0 and 1.
 */
package ui.interpolator;

import android.view.animation.Interpolator;

abstract class SampledInterpolator implements Interpolator {
    private final float[] samples;
    private final float step;

    protected SampledInterpolator(float[] samples) {
        this.samples = samples;
        this.step = 1f / (samples.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) return 1f;
        if (input <= 0f) return 0f;
        // Needs at least two samples. Example: with 5 samples (step 0.25), input 0.6 gives index 2
        // and localInput 0.4. The min keeps index + 1 inside the array.
        int index = Math.min((int) (input * (samples.length - 1)), samples.length - 2);
        float base = index * step;
        // 相邻采样点之间线性插值
        float localInput = (input - base) / step;
        return samples[index] + localInput * (samples[index + 1] - samples[index]);
    }
}
