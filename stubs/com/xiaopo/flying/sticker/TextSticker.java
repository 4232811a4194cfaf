// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry here):
// a sticker showing text, sized to fit the text laid out by resizeText().
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final DisplayMetrics metrics;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final int padding;
    private String text = "";
    private int backgroundColor;
    private Typeface typeface = Typeface.DEFAULT;
    /** Sizes in sp; resizeText() picks the largest size from max down to min whose text fits the screen width. */
    private float maxTextSize = 32, minTextSize = 12, textSize;
    private StaticLayout layout;
    private int width, height;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        padding = (int) (8 * metrics.density);
        textPaint.setColor(Color.BLACK);
    }

    /** Sets the text. */
    public void setText(String text) {
        this.text = text;
    }

    /** Sets the text colour. */
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /** Sets the largest text size, in sp. */
    public void setMaxTextSize(float size) {
        maxTextSize = size;
    }

    /** Sets the smallest text size, in sp. */
    public void setMinTextSize(float size) {
        minTextSize = size;
    }

    /** Sets a background colour, drawn as a filled rectangle behind the text. */
    public void setBackgroundColor(Context context, int color) {
        backgroundColor = color;
    }

    /** Removes the background. */
    public void clearBackgroundColor(Context context) {
        backgroundColor = 0;
    }

    /** Sets the typeface from the asset textfonts/name. */
    public void setTypeface(Context context, String name) {
        typeface = Typeface.createFromAsset(context.getAssets(), "textfonts/" + name);
    }

    /** Lays the text out and fits the sticker's size to it. */
    public void resizeText() {
        textPaint.setTypeface(typeface);
        float limit = metrics.widthPixels * 0.9f - 2 * padding;
        textSize = maxTextSize;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics));
        while (textSize > minTextSize && StaticLayout.getDesiredWidth(text, textPaint) > limit) {
            textSize = Math.max(minTextSize, textSize - 1);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics));
        }
        // At the smallest size, text still wider than the limit wraps onto more lines.
        int textWidth = (int) Math.ceil(Math.min(StaticLayout.getDesiredWidth(text, textPaint), limit));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, textWidth))
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        width = layout.getWidth() + 2 * padding;
        height = layout.getHeight() + 2 * padding;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        if (backgroundColor != 0) {
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, height, backgroundPaint);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /** The background colour, 0 when there is none. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** The text size chosen by the last resizeText(), in sp (0 before any layout). */
    public float getTextSize() {
        return textSize;
    }
}
