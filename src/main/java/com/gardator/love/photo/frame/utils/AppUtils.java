package com.gardator.love.photo.frame.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.activityes.main;

/**
 * Values and navigation shared by the editor screens.
 */
public class AppUtils {

    /**
     * The app's output folder: external storage + "/" + app name. Global sets it at start-up.
     */
    public static String saveDirectory;

    public static int[] emotionStickers = {
            R.drawable.sticker_emotion_1, R.drawable.sticker_emotion_2, R.drawable.sticker_emotion_3,
            R.drawable.sticker_emotion_4, R.drawable.sticker_emotion_5, R.drawable.sticker_emotion_6};

    public static int[] loveStickers = {
            R.drawable.sticker_love_1, R.drawable.sticker_love_2, R.drawable.sticker_love_3,
            R.drawable.sticker_love_4, R.drawable.sticker_love_5, R.drawable.sticker_love_6};

    // Icons of ToolActivity's brightness, contrast and saturation tabs, in tab order.
    public static int[] tabIcons = {R.drawable.ic_brightness, R.drawable.ic_contrast, R.drawable.ic_saturation};

    /**
     * Text background colours. Index 0 stands for no background. White is left out because
     * TextActivity uses -1 (the value of white) to mean no background.
     */
    public static int[] backgroundColors = {
            Color.TRANSPARENT, Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63};

    /**
     * Returns to the start screen, closing the screens above it.
     */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(activity, main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Runs the activity's own back handling, so a screen that asks to save still asks.
     */
    public static void navigateBack(Activity activity) {
        activity.onBackPressed();
    }
}
