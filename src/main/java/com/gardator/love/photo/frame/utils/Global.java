package com.gardator.love.photo.frame.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

import com.gardator.love.photo.frame.R;

/**
 * The application class: sets the shared output folder and font, and holds the last picked image.
 */
public class Global extends Application {

    private Bitmap bitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same folder SetFrameEffectActivity saves into.
        AppUtils.saveDirectory = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
        FontManager.getInstance().typeface = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
