package com.gardator.love.photo.frame.utils;

/**
 * Screen size in pixels, stored by the start screen.
 */
public class ScreenInfo {

    public static int screenWidth;
    public static int screenHeight;
}
