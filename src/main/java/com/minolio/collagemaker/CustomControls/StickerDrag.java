/*
 * On touch down it records the gap between the view's position and the finger's screen position.
 * Each move then puts the view at the finger plus that gap, so the sticker keeps the point where
 * it was grabbed.
 */
package com.minolio.collagemaker.CustomControls;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a sticker with the finger that holds it.
 */
class StickerDrag implements View.OnTouchListener {

    private float offsetX;
    private float offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the view moves, unlike view-relative
                // ones. Returning true here is what lets the view receive the move events that
                // follow.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                return true;
            default:
                return false;
        }
    }
}
