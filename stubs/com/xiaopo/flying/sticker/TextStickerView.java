// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// a layer that draws stickers, lets the current one be dragged, and shows its icons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TextStickerView extends FrameLayout {

    /**
     * Sticker callbacks. A sticker counts as clicked when a touch goes down on it, which makes it
     * current.
     */
    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private boolean locked, constrained;
    private Sticker current;

    // Touch state: the icon or sticker the gesture started on.
    private BitmapStickerIcon touchedIcon;
    private Sticker dragged;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private boolean moved;
    private Sticker lastTapped;
    private long lastTapTime;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        iconRadius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    /** Adds a sticker centred in the view and makes it current. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        centre(sticker);
        current = sticker;
        invalidate();
    }

    /** Re-measures a sticker whose text or style changed, keeping its centre in place. */
    public void replace(Sticker sticker) {
        if (!stickers.contains(sticker)) {
            return;
        }
        PointF before = sticker.getMappedCenter();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).resizeText();
        }
        PointF after = sticker.getMappedCenter();
        sticker.getMatrix().postTranslate(before.x - after.x, before.y - after.y);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The last touched or added sticker, null after it is deleted. */
    public Sticker getCurrentSticker() {
        return current;
    }

    void removeCurrentSticker() {
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
    }

    void flipCurrentSticker() {
        current.getMatrix().preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(current);
        }
    }

    void zoomFinished() {
        if (listener != null) {
            listener.onStickerZoomFinished(current);
        }
    }

    private void centre(Sticker sticker) {
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stickers added before the first layout are centred once the size is known.
        if (oldw == 0 && oldh == 0) {
            for (Sticker sticker : stickers) {
                centre(sticker);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && current != null) {
            RectF bounds = current.getMappedBounds();
            canvas.drawRect(bounds, borderPaint);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, bounds, iconRadius);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedIcon = null;
                dragged = null;
                if (current != null) {
                    for (BitmapStickerIcon icon : icons) {
                        if (icon.contains(x, y, iconRadius)) {
                            touchedIcon = icon;
                            if (icon.getIconEvent() != null) {
                                icon.getIconEvent().onActionDown(this, event);
                            }
                            return true;
                        }
                    }
                }
                for (int index = stickers.size() - 1; index >= 0; index--) {
                    if (stickers.get(index).contains(x, y)) {
                        dragged = stickers.get(index);
                        break;
                    }
                }
                if (dragged == null) {
                    return false;
                }
                current = dragged;
                downMatrix.set(dragged.getMatrix());
                downX = x;
                downY = y;
                moved = false;
                invalidate();
                if (listener != null) {
                    listener.onStickerClicked(dragged);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null && touchedIcon.getIconEvent() != null) {
                    touchedIcon.getIconEvent().onActionMove(this, event);
                } else if (dragged != null) {
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                    dragged.getMatrix().set(downMatrix);
                    dragged.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepInside(dragged);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null && touchedIcon.getIconEvent() != null) {
                    touchedIcon.getIconEvent().onActionUp(this, event);
                } else if (dragged != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(dragged);
                        lastTapped = null;
                    } else if (dragged == lastTapped && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(dragged);
                        lastTapped = null;
                    } else {
                        lastTapped = dragged;
                        lastTapTime = event.getEventTime();
                    }
                }
                touchedIcon = null;
                dragged = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedIcon = null;
                dragged = null;
                return true;
        }
        return true;
    }

    /** Moves the sticker back so its bounds stay within the view. */
    private void keepInside(Sticker sticker) {
        RectF bounds = sticker.getMappedBounds();
        float dx = bounds.left < 0 ? -bounds.left : bounds.right > getWidth() ? getWidth() - bounds.right : 0;
        float dy = bounds.top < 0 ? -bounds.top : bounds.bottom > getHeight() ? getHeight() - bounds.bottom : 0;
        sticker.getMatrix().postTranslate(dx, dy);
    }
}
