/*
 * Tests of the share screen, opened with a photo path under "img". They cover a scaled preview,
 * sharing through a chooser with a content URI, and the rate, home and back actions. Home and back
 * must both clear the task and restart main rather than return to the previous screen.
 */
package com.gardator.love.photo.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.gardator.love.photo.frame.activityes.ShareActivity;
import com.gardator.love.photo.frame.activityes.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private ShareActivity open(File photo) {
        Intent intent = new Intent().putExtra("img", photo.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void previewAtHalfSizeAndShareThroughTheProvider() throws Exception {
        File photo = TestSupport.photo("share.jpg", Color.BLUE);
        final ShareActivity activity = open(photo);
        final ImageView preview = activity.findViewById(R.id.previewimage);
        // The preview loads asynchronously, so the test waits for the drawable before reading its
        // bitmap.
        TestSupport.waitUntil(() -> preview.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview bitmap is expected at exactly 100×75 pixels.
        assertEquals(100, shown.getWidth());
        assertEquals(75, shown.getHeight());

        activity.findViewById(R.id.btnshare).performClick();
        // Share starts ACTION_CHOOSER wrapping the real intent in EXTRA_INTENT. Its stream is a
        // content URI under the app's provider authority, not a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.gardator.love.photo.frame.provider", stream.getAuthority());
    }

    @Test
    public void rateHomeAndBack() throws Exception {
        ShareActivity activity = open(TestSupport.photo("share2.jpg", Color.RED));
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnRate).performClick();
        // Rate starts an intent whose data uses the market scheme.
        assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());

        activity.findViewById(R.id.btnHome).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(main.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK | CLEAR_TASK, so any extra flag fails the test, and
        // the share screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());

        ShareActivity other = open(TestSupport.photo("share3.jpg", Color.RED));
        // Back behaves like Home, starting main with the same flags instead of returning to the
        // editor.
        other.onBackPressed();
        Intent back = shadowOf(other).getNextStartedActivity();
        assertEquals(main.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertTrue(other.isFinishing());
    }
}
