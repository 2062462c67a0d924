/*
 * Keeps a SelectionBorder whose visible flag setBorderVisibility sets. The border is painted after
 * super.dispatchDraw has drawn the children, so it lies on top of them rather than under them.
 */
package com.minolio.collagemaker.CustomControls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a selection border over its children while it is selected.
 */
public class CustomLinearLayout extends LinearLayout {

    public enum BorderVisibility {
        VISIBLE,
        GONE
    }

    private final SelectionBorder border = new SelectionBorder();

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invalidate forces a redraw, so the border appears or disappears at once rather than on the
     * next unrelated redraw.
     */
    public void setBorderVisibility(BorderVisibility visibility) {
        border.visible = visibility == BorderVisibility.VISIBLE;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        border.draw(canvas, this);
    }
}
