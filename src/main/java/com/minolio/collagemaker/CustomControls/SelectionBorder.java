/*
 * Owns an orange 6 px stroke paint and a visible flag that the owning view sets. Draw paints
 * nothing until that flag is true.
 */
package com.minolio.collagemaker.CustomControls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The border that the custom views draw around themselves while selected.
 */
class SelectionBorder {

    private static final float WIDTH = 6f;

    boolean visible;
    private final Paint paint = new Paint();

    SelectionBorder() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WIDTH);
        paint.setColor(Color.rgb(255, 140, 0));
    }

    void draw(Canvas canvas, View view) {
        if (visible) {
            // Insetting by half the stroke keeps it wholly inside the view. On a 100 px wide view
            // the line is centred at 3 and 97, so the 6 px stroke covers 0 to 100.
            canvas.drawRect(WIDTH / 2, WIDTH / 2, view.getWidth() - WIDTH / 2, view.getHeight() - WIDTH / 2, paint);
        }
    }
}
