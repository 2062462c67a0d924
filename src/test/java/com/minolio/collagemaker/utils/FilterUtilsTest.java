/*
 * Pins the FilterUtils filters for brightness, contrast, saturation, hue tint and scaled blur to
 * exact pixel colours on tiny bitmaps from TestSupport.solid. Each filter is checked at a neutral
 * setting and at one or two worked settings.
 */
package com.minolio.collagemaker.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.minolio.collagemaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterUtilsTest {

    static final int COLOUR = Color.rgb(100, 128, 200);

    @Test
    public void brightnessAddsToEachChannelClampedAndLeavesTheInput() {
        Bitmap source = TestSupport.solid(2, 2, COLOUR);
        // Each channel gains 60: 100 becomes 160, 128 becomes 188, and 200 becomes 260, which is
        // clamped to 255.
        assertEquals(Color.rgb(160, 188, 255), FilterUtils.applyBrightness(source, 60).getPixel(1, 1));
        // Minus 150 takes red and green below zero, so they clamp to 0, and blue is left at 50.
        assertEquals(Color.rgb(0, 0, 50), FilterUtils.applyBrightness(source, -150).getPixel(0, 0));
        // The source pixel is unchanged, so the filter must draw into a new bitmap.
        assertEquals(COLOUR, source.getPixel(1, 1));
    }

    @Test
    public void contrastScalesAboutMiddleGreyThenAddsBrightness() {
        Bitmap source = TestSupport.solid(1, 1, COLOUR);
        // Each channel becomes (c - 128) * 2 + 128 + 10: red 100 gives 82, green 128 gives 138,
        // and blue 200 gives 282, which is clamped to 255.
        assertEquals(Color.rgb(82, 138, 255), FilterUtils.applyContrast(source, 2f, 10f).getPixel(0, 0));
        assertEquals(COLOUR, FilterUtils.applyContrast(source, 1f, 0f).getPixel(0, 0));
    }

    @Test
    public void saturationKeepsColoursAtHundredAndGreysThemAtZero() {
        Bitmap source = TestSupport.solid(1, 1, COLOUR);
        assertEquals(COLOUR, FilterUtils.applySaturation(source, 100f).getPixel(0, 0));
        int grey = FilterUtils.applySaturation(source, 0f).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
    }

    @Test
    public void tintTurnsTheHue() {
        Bitmap red = TestSupport.solid(1, 1, Color.rgb(200, 0, 0));
        assertEquals(Color.rgb(200, 0, 0), FilterUtils.applyTint(red, 0).getPixel(0, 0));
        int turned = FilterUtils.applyTint(red, 120).getPixel(0, 0);
        assertTrue(Color.green(turned) > Color.red(turned));
        assertTrue(Color.green(turned) > Color.blue(turned));
    }

    @Test
    public void blurScalesAndSpreadsEachPixelOverItsRadius() {
        Bitmap dot = TestSupport.solid(3, 3, Color.BLACK);
        dot.setPixel(1, 1, Color.WHITE);
        assertEquals(Color.WHITE, FilterUtils.applyBlur(dot, 1f, 0).getPixel(1, 1));
        Bitmap blurred = FilterUtils.applyBlur(dot, 1f, 1);
        // The centre averages all nine pixels, one of them white, and 255 / 9 truncates to 28. The
        // corner counts only its four in-range pixels, and 255 / 4 truncates to 63.
        assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(1, 1));
        assertEquals(Color.rgb(63, 63, 63), blurred.getPixel(0, 0));
        // A scale of 0.5 halves the width from 12 to 6, so the output keeps the reduced size.
        assertEquals(6, FilterUtils.applyBlur(TestSupport.solid(12, 8, Color.RED), 0.5f, 1).getWidth());
    }
}
