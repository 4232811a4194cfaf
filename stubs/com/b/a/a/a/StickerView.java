// Stand-in for an image sticker library (package com.b.a.a.a, not served by any registry here):
// a view showing one drawable that can be dragged, pinched and deleted while in edit.
package com.b.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {

    /** Callbacks: the delete handle tapped; tapped while not in edit; touched, bring to top. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Drawable drawable;
    private boolean placed, inEdit, dragging, zooming;
    private OperationListener listener;
    private float lastX, lastY, startSpacing, midX, midY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(3);
    }

    /** Shows that drawable, centred and fitted in the view. */
    public void setImageResource(int resId) {
        drawable = getContext().getDrawable(resId);
        placed = false;
        place();
        invalidate();
    }

    /** In edit a frame and a delete handle are drawn around the image. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private int imageWidth() {
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
    }

    private int imageHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
    }

    /** Centres the image once the view has a size, scaled down to fit with room for the handle. */
    private void place() {
        if (placed || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float room = 2 * handleRadius;
        float scale = Math.min(1, Math.min((getWidth() - room) / imageWidth(), (getHeight() - room) / imageHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - imageWidth() * scale) / 2, (getHeight() - imageHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, imageWidth(), imageHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, imageWidth(), imageHeight());
        drawable.draw(canvas);
        canvas.restore();
        if (inEdit) {
            RectF bounds = imageBounds();
            canvas.drawRect(bounds, framePaint);
            // Delete handle at the left-top corner: a red disc with a white cross.
            float r = handleRadius, c = r / 2;
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, r, handlePaint);
            handlePaint.setColor(Color.WHITE);
            canvas.drawLine(bounds.left - c, bounds.top - c, bounds.left + c, bounds.top + c, handlePaint);
            canvas.drawLine(bounds.left - c, bounds.top + c, bounds.left + c, bounds.top - c, handlePaint);
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Touches away from the image return false, so they reach the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = imageBounds();
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= handleRadius) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    return false;
                }
                if (listener != null) {
                    listener.onTop(this);
                    if (!inEdit) {
                        listener.onEdit(this);
                    }
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging && event.getPointerCount() == 2) {
                    zooming = true;
                    startSpacing = spacing(event);
                    startMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2 && startSpacing > 0) {
                    float scale = spacing(event) / startSpacing;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    invalidate();
                } else if (dragging && !zooming) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging stops with the pinch, so the remaining finger does not make the image jump.
                zooming = false;
                dragging = false;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                dragging = false;
                return true;
        }
        return true;
    }
}
