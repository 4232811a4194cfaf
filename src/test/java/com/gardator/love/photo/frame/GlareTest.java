/*
 * Robolectric tests of the glare screen with native graphics, so that the pixels of the saved JPEG
 * can be read and compared. openWithGlare opens the screen on a photo path, checks that the strip
 * offers four glares, picks the first and confirms the overlay has a drawable. Each test therefore
 * starts with a glare applied, and then saves, backs out, or meets a save that cannot write.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.gardator.love.photo.frame.activityes.GlareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlareTest {

    private GlareActivity openWithGlare(File photo) {
        Intent intent = new Intent().putExtra("img", photo.getPath());
        GlareActivity activity = Robolectric.buildActivity(GlareActivity.class, intent).setup().get();
        LinearLayout strip = activity.findViewById(R.id.glareStrip);
        assertEquals(4, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertNotNull(((ImageView) activity.findViewById(R.id.glareOverlay)).getDrawable());
        return activity;
    }

    @Test
    public void saveRendersTheGlareOverThePhoto() throws Exception {
        // The navy red channel is 0x20 = 32, so the saved centre pixel needs red above 132.
        // Together with the not-near check, this shows the glare lightened the photo instead of
        // leaving it as it was.
        int navy = 0xFF202060;
        File photo = TestSupport.photo("glare1.jpg", navy);
        GlareActivity activity = openWithGlare(photo);
        activity.findViewById(R.id.saveButton).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int centre = TestSupport.centre(photo);
        assertFalse(TestSupport.near(navy, centre));
        assertTrue(Color.red(centre) > Color.red(navy) + 100);
    }

    @Test
    public void backAsksAndCloseLeavesTheFile() throws Exception {
        File photo = TestSupport.photo("glare2.jpg", 0xFF202060);
        // The bytes are read before the screen opens so that, after Close, an exact compare proves
        // nothing was written; the result is RESULT_CANCELED.
        byte[] before = Files.readAllBytes(photo.toPath());
        GlareActivity activity = openWithGlare(photo);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void aSaveThatCannotWriteStaysOpen() throws Exception {
        // A failed write through saveButton must leave the glare screen open.
        TestSupport.assertSaveFails(openWithGlare(TestSupport.photo("glare3.jpg", 0xFF202060)), R.id.saveButton);
    }
}
