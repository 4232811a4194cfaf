// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// icon event that flips the current sticker horizontally when the icon is released.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
