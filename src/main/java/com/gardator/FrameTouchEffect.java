package com.gardator;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on a filled frame slot: one finger drags the photo, two fingers pinch to zoom it.
 */
public class FrameTouchEffect implements View.OnTouchListener {

    // Screen position of the dragging finger at the last event.
    private float lastRawX, lastRawY;
    // Finger distance in screen pixels and the view's scale when the pinch started.
    private float startDistance;
    private float startScale;
    // Set once a second finger comes down; the rest of the gesture then only zooms.
    private boolean zooming;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                zooming = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = fingerDistance(event) * view.getScaleX();
                    startScale = view.getScaleX();
                    zooming = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    if (event.getPointerCount() >= 2 && startDistance > 0) {
                        // Event coordinates are in the view's own unscaled space, so the distance
                        // is multiplied by the current scale to compare screen pixels.
                        float distance = fingerDistance(event) * view.getScaleX();
                        float scale = startScale * distance / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // Raw coordinates do not move with the view, so each step moves it by
                    // exactly the distance the finger travelled.
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    view.setTranslationX(view.getTranslationX() + rawX - lastRawX);
                    view.setTranslationY(view.getTranslationY() + rawY - lastRawY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
        }
        return true;
    }

    private static float fingerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
