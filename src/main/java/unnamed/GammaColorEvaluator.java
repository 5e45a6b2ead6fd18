/*
 * Blends two packed ARGB colours for animations: RGB channels are decoded with gamma 2.2, mixed
 * linearly by fraction, then re-encoded, while alpha is mixed directly.
 */
package unnamed;

import android.animation.TypeEvaluator;

import androidx.annotation.NonNull;

/**
 * 获取渐变色的工具类
 */
public class GammaColorEvaluator implements TypeEvaluator<Integer> {

    /**
     * One shared instance suffices because evaluate keeps no state between calls.
     */
    public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    @NonNull
    public static GammaColorEvaluator getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Integer evaluate(
            float fraction, @NonNull Integer startValue, @NonNull Integer endValue) {
        // Alpha is only scaled to 0..1; each RGB byte is scaled and then raised to 2.2, so 0x80
        // becomes about 0.22 instead of 0.50.
        float startA = (((int) startValue >> 24) & 0xff) / 255f;
        float startR = (float) Math.pow((((int) startValue >> 16) & 0xff) / 255f, 2.2d);
        float startG = (float) Math.pow((((int) startValue >> 8) & 0xff) / 255f, 2.2d);
        float startB = (float) Math.pow((((int) startValue) & 0xff) / 255f, 2.2d);
        float endA = (((int) endValue >> 24) & 0xff) / 255f;
        float endR = (float) Math.pow((((int) endValue >> 16) & 0xff) / 255f, 2.2d);
        float endG = (float) Math.pow((((int) endValue >> 8) & 0xff) / 255f, 2.2d);
        float endB = (float) Math.pow((((int) endValue) & 0xff) / 255f, 2.2d);
        // Interpolate in linear space, then convert back with gamma 1/2.2.
        float a = startA + fraction * (endA - startA);
        float r = (float) Math.pow(startR + fraction * (endR - startR), 1.0d / 2.2d);
        float g = (float) Math.pow(startG + fraction * (endG - startG), 1.0d / 2.2d);
        float b = (float) Math.pow(startB + fraction * (endB - startB), 1.0d / 2.2d);
        // Each channel is rounded back to 0..255; for example, halfway from black to white gives
        // 0.5 linear, 0.5^(1/2.2) ≈ 0.73, so 186 per channel rather than 128.
        return Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8
                | Math.round(b * 255);
    }
}
