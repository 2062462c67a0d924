package com.minolio.collagemaker.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The filter screen's colour and blur effects. Each returns a new bitmap and leaves its input as
 * it was; alpha is kept.
 */
public class FilterUtils {

    private interface PixelRule {
        int apply(int red, int green, int blue, int alpha);
    }

    /**
     * Rounds, then pins to 0..255: 300.4 gives 255, -3.6 gives 0. Color.argb would spill an
     * out-of-range channel into its neighbours' bits.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static Bitmap mapPixels(Bitmap source, PixelRule rule) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Four bytes a pixel: a 2000 x 2000 picture takes 16 MB here besides both bitmaps.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = rule.apply(Color.red(p), Color.green(p), Color.blue(p), Color.alpha(p));
        }
        // Always ARGB_8888, whatever the source's config.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Adds value to each colour channel.
     */
    public static Bitmap applyBrightness(Bitmap source, final int value) {
        return mapPixels(source, (r, g, b, a) -> Color.argb(a, clamp(r + value), clamp(g + value), clamp(b + value)));
    }

    /**
     * Scales each channel's distance from middle grey by contrast, then adds brightness.
     */
    public static Bitmap applyContrast(Bitmap source, final float contrast, final float brightness) {
        // Example, contrast 1.5 and brightness 0: 200 gives 72 * 1.5 + 128 = 236, and 50 gives 11.
        return mapPixels(source, (r, g, b, a) -> Color.argb(a,
                clamp((r - 128) * contrast + 128 + brightness),
                clamp((g - 128) * contrast + 128 + brightness),
                clamp((b - 128) * contrast + 128 + brightness)));
    }

    /**
     * 100 percent leaves the colours, 0 turns them to their grey.
     */
    public static Bitmap applySaturation(Bitmap source, float percent) {
        final float s = percent / 100f;
        return mapPixels(source, (r, g, b, a) -> {
            // The weights sum to 1, so grey pixels keep their value at any percent; at 0, (255, 0,
            // 0) becomes 54 on every channel. Over 100 pushes colours further from grey.
            float grey = 0.213f * r + 0.715f * g + 0.072f * b;
            return Color.argb(a, clamp(grey + (r - grey) * s), clamp(grey + (g - grey) * s), clamp(grey + (b - grey) * s));
        });
    }

    /**
     * Turns every hue by degrees around the colour wheel, keeping luminance.
     */
    public static Bitmap applyTint(Bitmap source, int degrees) {
        // At 0 degrees c is 1 and s is 0; each row then reduces to its own channel and the picture
        // is unchanged.
        double angle = Math.toRadians(degrees);
        final float c = (float) Math.cos(angle);
        final float s = (float) Math.sin(angle);
        return mapPixels(source, (r, g, b, a) -> Color.argb(a,
                clamp(r * (0.213f + 0.787f * c - 0.213f * s) + g * (0.715f - 0.715f * c - 0.715f * s) + b * (0.072f - 0.072f * c + 0.928f * s)),
                clamp(r * (0.213f - 0.213f * c + 0.143f * s) + g * (0.715f + 0.285f * c + 0.140f * s) + b * (0.072f - 0.072f * c - 0.283f * s)),
                clamp(r * (0.213f - 0.213f * c - 0.787f * s) + g * (0.715f - 0.715f * c + 0.715f * s) + b * (0.072f + 0.928f * c + 0.072f * s))));
    }

    /**
     * Scales by scale, then averages each pixel over the box of the given radius around it; a
     * radius under 1 blurs nothing.
     */
    public static Bitmap applyBlur(Bitmap source, float scale, int radius) {
        // At least 1 px a side, so a tiny scale still makes a bitmap; 1000 x 600 at 0.25 gives 250
        // x 150.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius >= 1) {
            // Rows first (step 1, next row width), then columns (step width, next column 1); two
            // passes average the full square. Time grows with radius, each pixel summing up to 2 *
            // radius + 1 samples.
            pixels = boxBlur(boxBlur(pixels, width, height, radius, 1, width), height, width, radius, width, 1);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * One pass of the box blur along lines of the given length: step moves along a line, lineStep
     * to the next line.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // At the edges only pixels inside the line count, so n shrinks there instead of
                // reading past it.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[line * lineStep + k * step];
                    a += Color.alpha(p);
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                    n++;
                }
                // n is at least 1 since k = i is always in range; the averages truncate, a sum of
                // 1021 over 4 giving 255.
                out[line * lineStep + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
        return out;
    }
}
