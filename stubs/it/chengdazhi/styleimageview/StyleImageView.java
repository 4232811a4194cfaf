// Stand-in for the StyleImageView library (not served by any registry here): an ImageView whose
// brightness, contrast and saturation are applied as one colour matrix.
package it.chengdazhi.styleimageview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StyleImageView extends ImageView {

    private int brightness = 0;
    private float contrast = 1;
    private float saturation = 1;

    public StyleImageView(Context context) {
        super(context);
    }

    public StyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the brightness, an offset added to each colour channel. */
    public StyleImageView setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    /** Sets the contrast, a scale around the middle value 128 (1 leaves the image as it is). */
    public StyleImageView setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    /** Sets the saturation (0 grey, 1 unchanged). */
    public StyleImageView setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    /** Applies saturation, then contrast, then brightness as the image's colour filter. */
    public void updateStyle() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float offset = 128 * (1 - contrast) + brightness;
        matrix.postConcat(new ColorMatrix(new float[] {
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }
}
