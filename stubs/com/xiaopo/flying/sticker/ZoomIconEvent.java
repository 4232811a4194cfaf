// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// icon event that scales the current sticker about its centre as the icon is dragged.
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    private final Matrix startMatrix = new Matrix();
    private PointF center;
    private float startDistance;

    @Override
    public void onActionDown(TextStickerView view, MotionEvent event) {
        Sticker sticker = view.getCurrentSticker();
        startMatrix.set(sticker.getMatrix());
        center = sticker.getMappedCenter();
        startDistance = (float) Math.hypot(event.getX() - center.x, event.getY() - center.y);
    }

    @Override
    public void onActionMove(TextStickerView view, MotionEvent event) {
        if (startDistance == 0) {
            return;
        }
        // The scale follows the finger's distance from the centre, never below a tenth.
        float scale = Math.max(0.1f, (float) Math.hypot(event.getX() - center.x, event.getY() - center.y) / startDistance);
        Matrix matrix = view.getCurrentSticker().getMatrix();
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, center.x, center.y);
        view.invalidate();
    }

    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
