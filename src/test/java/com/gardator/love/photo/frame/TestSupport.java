package com.gardator.love.photo.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: pictures the host would hand in, and waiting for background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Writes a solid-colour JPEG photo into external storage, as a camera would. */
    public static File photo(String name, int color) throws Exception {
        return photo(name, color, 200, 150);
    }

    public static File photo(String name, int color, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Takes external storage away, as when the card is removed, then taps save: a save that could
     * not write says so, and the screen stays open for another try.
     */
    public static void assertSaveFails(Activity activity, int saveButton) throws Exception {
        delete(Environment.getExternalStorageDirectory());
        ShadowToast.reset();
        activity.findViewById(saveButton).performClick();
        waitUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Runs the main looper until the condition holds (AsyncTask and Glide work on threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The colour at the centre of an image file. */
    public static int centre(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Fails on white bands: a saved file keeps the photo's shape (within a pixel of rounding) and
     * its corners keep the photo's colour.
     */
    public static void assertPhotoShape(File file, int width, int height, int color) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        assertEquals(w + "x" + h, (float) w * height / width, h, 1f);
        for (int x : new int[] {1, w - 2}) {
            for (int y : new int[] {1, h - 2}) {
                assertTrue("corner " + x + "," + y, near(color, bitmap.getPixel(x, y)));
            }
        }
    }

    /** True when two colours differ by at most 24 in every channel (JPEG is lossy). */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 24
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 24;
    }
}
