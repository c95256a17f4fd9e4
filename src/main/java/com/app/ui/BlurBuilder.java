/*
 * Blurs a bitmap. A fluent builder collects the source, the radius and the sampling. blur() scales
 * the image down by the sampling, runs boxBlur over rows and then columns through a scratch array,
 * and returns a new mutable ARGB_8888 bitmap.
 */
package com.app.ui;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurBuilder {
    public final Context context;
    public Bitmap bitmap;
    /**
     * Radius 1 averages each pixel with one neighbour on each side.
     */
    public int radius = 1;
    public int sampling = 1;

    public BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder with(Context context) {
        return new BlurBuilder(context);
    }

    public BlurBuilder bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public BlurBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder sampling(int sampling) {
        this.sampling = sampling;
        return this;
    }

    /**
     * Scales the bitmap down by sampling, then box-blurs it horizontally and vertically.
     */
    public Bitmap blur() {
        // Sampling below 1 is treated as 1, and each side keeps at least one pixel, e.g. a 100x50
        // bitmap at sampling 8 becomes 12x6.
        int sample = Math.max(1, sampling);
        int width = Math.max(1, bitmap.getWidth() / sample);
        int height = Math.max(1, bitmap.getHeight() / sample);
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // The first pass writes into temp and the second back into pixels, so no pass reads what
        // it is writing.
        boxBlur(pixels, temp, width, height, radius, true);
        boxBlur(temp, pixels, width, height, radius, false);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each channel over the window i-radius..i+radius clipped to the line, e.g. radius 2
     * at i 0 averages pixels 0..2 with count 3. in and out must differ; lines are rows when
     * horizontal, columns otherwise.
     */
    public static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255 for opaque pixels, whose int value
                    // is negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
