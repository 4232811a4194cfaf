package com.gardator.love.photo.frame.utils;

import android.graphics.Typeface;

/**
 * Holds the app's title font, loaded once by Global.
 */
public class FontManager {

    private static FontManager instance;

    public Typeface typeface;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }
}
