/*
 * Interpolates each 8-bit ARGB channel of two packed colours on its own, giving the colour at a
 * point between them.
 */
package unnamed;

/**
 * 两种颜色值渐变，得到中间帧渐变颜色值
 */

public class ColorBlender {
    public static int blend(float progress, int start, int end) {

        // Masking after the shift keeps only one byte, so a start colour with the high alpha bit
        // set still gives a channel in 0..255.
        int startAlpha = (start >> 24) & 0x000000FF;
        int startRed = (start >> 16) & 0x000000FF;
        int startGreen = (start >> 8) & 0x000000FF;
        int startBlue = (start >> 0) & 0x000000FF;

        int endAlpha = (end >> 24) & 0x000000FF;
        int endRed = (end >> 16) & 0x000000FF;
        int endGreen = (end >> 8) & 0x000000FF;
        int endBlue = (end >> 0) & 0x000000FF;

        // The cast truncates toward zero: alpha 0 to 255 at progress 0.5 gives 127. Progress 0
        // returns start and 1 returns end.
        int currentAlpha = startAlpha + (int) ((endAlpha - startAlpha) * progress);
        int currentRed = startRed + (int) ((endRed - startRed) * progress);
        int currentGreen = startGreen + (int) ((endGreen - startGreen) * progress);
        int currentBlue = startBlue + (int) ((endBlue - startBlue) * progress);

        return (currentAlpha << 0x18) |
                (currentRed << 0x10) |
                (currentGreen << 0x08) |
                currentBlue;
    }
}
