/*
 * Tests of the signature screen with native graphics, so the saved photo's centre pixel can be
 * read. open() waits until the photo is shown. stroke() draws one horizontal line through the
 * middle of the ink view. The tests cover saving a stroke in a chosen colour, clearing before
 * done, discarding on back, and a save that cannot write.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.activityes.SignatureActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
    /**
     * A light grey background, so a stroke through the centre clearly changes the centre pixel.
     */
    private static final int PAPER = 0xFFE0E0E0;

    private SignatureActivity open(File photo) throws Exception {
        Intent intent = new Intent().putExtra("img", photo.getPath());
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        ImageView shown = activity.findViewById(R.id.bitmapimage);
        TestSupport.waitUntil(() -> shown.getDrawable() != null);
        return activity;
    }

    /** A finger stroke through the middle of the drawing view, left to right. */
    private static void stroke(View ink) {
        // Events start at x=5, move every 20 pixels while below the width, and end at width-5, all
        // at half height, so the line crosses the centre. With a width of 300, the moves fall at
        // 20, 40, …, 280; move times grow with x and the up event comes at 500 ms.
        long t = SystemClock.uptimeMillis();
        float y = ink.getHeight() / 2f;
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 20; x < ink.getWidth(); x += 20) {
            ink.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, ink.getWidth() - 5, y, 0));
    }

    private static void finishesOk(Activity activity) throws Exception {
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void strokeInTheChosenColourIsSaved() throws Exception {
        File photo = TestSupport.photo("sign1.jpg", PAPER);
        SignatureActivity activity = open(photo);
        RecyclerView colours = activity.findViewById(R.id.colorRecyclerView);
        // The third colour swatch is picked, and the expected colour is read from markercolors at
        // index 2, so the swatches must follow that array's order.
        colours.getChildAt(2).performClick();
        stroke(activity.findViewById(R.id.inkView));
        activity.findViewById(R.id.btn_save).performClick();
        finishesOk(activity);
        int red = activity.getResources().obtainTypedArray(R.array.markercolors).getColor(2, 0);
        assertTrue(TestSupport.near(red, TestSupport.centre(photo)));
    }

    @Test
    public void clearRemovesTheStrokeBeforeDone() throws Exception {
        File photo = TestSupport.photo("sign2.jpg", PAPER);
        SignatureActivity activity = open(photo);
        stroke(activity.findViewById(R.id.inkView));
        // Clear wipes the stroke, so done saves an unchanged photo whose centre stays near the
        // paper colour.
        activity.findViewById(R.id.clearButton).performClick();
        activity.findViewById(R.id.doneButton).performClick();
        finishesOk(activity);
        assertTrue(TestSupport.near(PAPER, TestSupport.centre(photo)));
    }

    @Test
    public void backAsksAndCloseLeavesTheFile() throws Exception {
        File photo = TestSupport.photo("sign3.jpg", PAPER);
        byte[] before = Files.readAllBytes(photo.toPath());
        SignatureActivity activity = open(photo);
        stroke(activity.findViewById(R.id.inkView));
        // After a stroke, the negative button of the back dialog finishes the screen, and the byte
        // compare proves nothing was written.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void aSaveThatCannotWriteStaysOpen() throws Exception {
        // A failed write through btn_save must leave the signature screen open.
        TestSupport.assertSaveFails(open(TestSupport.photo("sign4.jpg", PAPER)), R.id.btn_save);
    }
}
