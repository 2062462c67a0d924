package com.minolio.collagemaker.CustomControls;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * A collage cell: an ImageView that draws a selection border around itself while it is selected.
 */
public class CustomImageView extends ImageView {

    public enum BorderVisibility {
        VISIBLE,
        GONE
    }

    private final SelectionBorder border = new SelectionBorder();

    public CustomImageView(Context context) {
        super(context);
    }

    public void setBorderVisibility(BorderVisibility visibility) {
        border.visible = visibility == BorderVisibility.VISIBLE;
        // Redraws now so the change shows without waiting for another image or layout change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        border.draw(canvas, this);
    }
}
