/*
 * Tests cover the sticker screen, StickerViewActivity, opened with a photo path in the "img"
 * extra. open() waits for the background image to load off the main thread. pickSticker walks the
 * real round trip: selecting tab 1 starts StickerSelectionActivity with request code 5 and the
 * loveStickers array, a grid cell is tapped, and the picker's result is handed back so one more
 * sticker view joins canvasLayout. drag() sends a down, a move and an up event straight to the
 * canvas. The tests check selection and reordering, the delete handle, drawing the sticker onto
 * the saved file, the back dialog and a save that cannot write.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.gardator.love.photo.frame.activityes.StickerSelectionActivity;
import com.gardator.love.photo.frame.activityes.StickerViewActivity;
import com.gardator.love.photo.frame.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * The photo colour; after a save with a sticker, the centre must no longer be near it while
     * the corners must still be.
     */
    private static final int BLUE = 0xFF2020C0;

    private StickerViewActivity open(File photo) throws Exception {
        Intent intent = new Intent().putExtra("img", photo.getPath());
        StickerViewActivity activity = Robolectric.buildActivity(StickerViewActivity.class, intent).setup().get();
        ImageView background = activity.findViewById(R.id.stickerImageView);
        // The background loads off the main thread, so the screen is usable only once the image
        // view has a drawable.
        TestSupport.waitUntil(() -> background.getDrawable() != null);
        return activity;
    }

    /** Opens the picker from tab 1 the way the activity does, taps a sticker, hands its result back. */
    private void pickSticker(StickerViewActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.designTabs)).getTabAt(1).select();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(StickerSelectionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertArrayEquals(AppUtils.loveStickers, started.intent.getIntArrayExtra("array"));

        StickerSelectionActivity picker = Robolectric.buildActivity(StickerSelectionActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.stickerGrid);
        // The position is passed both as the item position and as its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        assertEquals(AppUtils.loveStickers[position], shadowPicker.getResultIntent().getIntExtra("img", 0));

        // The picker is a separate activity, so its result is delivered back by hand; idling the
        // looper then lets the new sticker view be added.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowPicker.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float x, float y, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void pickedStickersAreSelectedBroughtToTopAndDeletedByTheirHandle() throws Exception {
        StickerViewActivity activity = open(TestSupport.photo("sticker1.jpg", BLUE));
        FrameLayout canvas = activity.findViewById(R.id.canvasLayout);
        pickSticker(activity, 2);
        pickSticker(activity, 0);
        // The canvas holds the background plus one view per picked sticker (1 + 2 = 3), with the
        // newest last and so drawn on top.
        assertEquals(3, canvas.getChildCount());
        View first = canvas.getChildAt(1), second = canvas.getChildAt(2);

        // The second sticker is dragged off the first; a touch on the first selects it and brings it up.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        // Both stickers start centred, so this touch lands on the second one, which is on top;
        // moving it 100 px right leaves the centre covered only by the first.
        drag(canvas, x, y, x + 100);
        // A touch with no movement now hits the first sticker, whose onTop callback moves it to
        // the last child index.
        drag(canvas, x, y, x);
        assertEquals(first, canvas.getChildAt(2));
        // Its delete handle is at the image's top-left corner.
        drag(canvas, x - 46, y - 46, x - 46);
        assertEquals(2, canvas.getChildCount());
        assertEquals(second, canvas.getChildAt(1));
    }

    @Test
    public void saveRendersTheStickerOverTheFile() throws Exception {
        // A 320x192 photo; assertPhotoShape later checks that the saved file keeps this 5:3 shape
        // within a pixel and keeps blue corners.
        File photo = TestSupport.photo("sticker2.jpg", BLUE, 320, 192);
        StickerViewActivity activity = open(photo);
        pickSticker(activity, 0);
        activity.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The centre no longer being near blue shows that a sticker was drawn there.
        assertFalse(TestSupport.near(BLUE, TestSupport.centre(photo)));
        TestSupport.assertPhotoShape(photo, 320, 192, BLUE);
    }

    @Test
    public void backAsksAndSaveWithoutStickerLeavesTheFile() throws Exception {
        File photo = TestSupport.photo("sticker3.jpg", BLUE);
        byte[] before = Files.readAllBytes(photo.toPath());
        StickerViewActivity activity = open(photo);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));

        StickerViewActivity other = open(photo);
        other.findViewById(R.id.btn_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void aSaveThatCannotWriteStaysOpen() throws Exception {
        StickerViewActivity activity = open(TestSupport.photo("sticker4.jpg", BLUE));
        pickSticker(activity, 0);
        // assertSaveFails removes external storage first, then expects the failure toast and the
        // screen still open.
        TestSupport.assertSaveFails(activity, R.id.btn_save);
    }
}
