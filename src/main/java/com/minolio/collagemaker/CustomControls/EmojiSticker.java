package com.minolio.collagemaker.CustomControls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minolio.collagemaker.R;

/**
 * An emoji laid over the collage that a finger drags to move; its border shows until the control
 * items are hidden for the saved picture.
 */
public class EmojiSticker extends ImageView {

    public EmojiSticker(Context context) {
        super(context);
        // FrameLayout params, so the sticker belongs in a FrameLayout; wrapping the picture keeps
        // the border on the emoji.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setOnTouchListener(new StickerDrag());
        // Starts with the border showing.
        setControlItemsHidden(false);
    }

    public void setControlItemsHidden(boolean hidden) {
        // Resource 0 clears the background and with it the border.
        setBackgroundResource(hidden ? 0 : R.drawable.border_blue);
    }
}
