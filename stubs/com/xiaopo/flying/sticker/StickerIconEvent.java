// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// what an icon does when touched; the view passes on the touches that start on the icon.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    default void onActionDown(TextStickerView view, MotionEvent event) {
    }

    default void onActionMove(TextStickerView view, MotionEvent event) {
    }

    void onActionUp(TextStickerView view, MotionEvent event);
}
