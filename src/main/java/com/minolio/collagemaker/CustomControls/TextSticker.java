package com.minolio.collagemaker.CustomControls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minolio.collagemaker.R;

/**
 * A line of text laid over the collage that a finger drags to move; its border shows until the
 * control items are hidden for the saved picture.
 */
public class TextSticker extends TextView {

    public TextSticker(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Unlike EmojiSticker, no border is set here; it appears only once
        // setControlItemsHidden(false) is called.
        setOnTouchListener(new StickerDrag());
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP.
     */
    public void setTextSizeInUnit(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setControlItemsHidden(boolean hidden) {
        setBackgroundResource(hidden ? 0 : R.drawable.border_blue);
    }
}
