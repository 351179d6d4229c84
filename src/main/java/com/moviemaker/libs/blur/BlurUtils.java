package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

/** Blurs pictures with repeated box blurs (close to a Gaussian blur). */
public class BlurUtils {

    /**
     * Blurs the picture with the radius in pixels; null for a radius under 1. With reuse the
     * picture itself is blurred when it is mutable, otherwise a copy.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        if (radius < 1) {
            return null;
        }
        // The copy is ARGB_8888 and mutable, so setPixels below can write into it.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three box blur passes, each horizontal (lines of w pixels, step 1) then vertical (lines
        // of h pixels, step w).
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, radius, 1, w);
            boxBlur(pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel of `lines` lines of `length` pixels over the radius along its line. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int stride) {
        // Prefix sums per channel: slot (i+1)*4+k holds channel k summed over pixels 0..i. Slots 0
        // to 3 are never written and stay 0.
        int[] sums = new int[(length + 1) * 4];
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int color = pixels[base + i * step];
                for (int k = 0; k < 4; k++) {
                    // k 0 to 3 takes the int's four bytes from the lowest up, so alpha is blurred
                    // too.
                    sums[(i + 1) * 4 + k] = sums[i * 4 + k] + ((color >>> (k * 8)) & 0xff);
                }
            }
            for (int i = 0; i < length; i++) {
                int lo = Math.max(0, i - radius);
                // Near the ends the window shrinks instead of padding. With radius 2, pixel 0
                // averages pixels 0 to 2 (3 values) and pixel 5 averages 3 to 7 (5 values).
                int hi = Math.min(length - 1, i + radius);
                int color = 0;
                for (int k = 0; k < 4; k++) {
                    // The window sum over the count, truncated toward zero.
                    color |= ((sums[(hi + 1) * 4 + k] - sums[lo * 4 + k]) / (hi - lo + 1)) << (k * 8);
                }
                pixels[base + i * step] = color;
            }
        }
    }
}
