// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// an icon drawn at one corner of the current sticker, running its event when touched.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {

    private final Drawable drawable;
    /** Corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** Draws the icon centred on its corner of the sticker bounds, radius in pixels. */
    void draw(Canvas canvas, RectF bounds, float radius) {
        x = gravity == 0 || gravity == 2 ? bounds.left : bounds.right;
        y = gravity == 0 || gravity == 1 ? bounds.top : bounds.bottom;
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    /** Whether (px, py) falls on the icon where it was last drawn. */
    boolean contains(float px, float py, float radius) {
        return Math.hypot(px - x, py - y) <= radius;
    }
}
