// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// icon event that deletes the current sticker when the icon is released.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
