/*
 * Robolectric tests that drive the frame chooser and the frame editor through their views, dialogs
 * and the intents they start. Most tests build the editor for frame "2" with editor(), click a
 * control, feed results back with receiveResult and check the started intent's target class,
 * request code and file. Saving runs asynchronously, so assertSavedAndEditorOpened waits for the
 * save to start PhotoEditActivity and then checks that the file lies in the app-named folder under
 * external storage. Each getNext call on the shadow removes the entry it returns, so later asserts
 * only see activities started after it.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.gardator.love.photo.frame.activityes.ChooseFrame;
import com.gardator.love.photo.frame.activityes.GlareActivity;
import com.gardator.love.photo.frame.activityes.MainActivity;
import com.gardator.love.photo.frame.activityes.PhotoEditActivity;
import com.gardator.love.photo.frame.activityes.SetFrameEffectActivity;
import com.gardator.love.photo.frame.activityes.StickerViewActivity;
import com.gardator.love.photo.frame.activityes.ToolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {

    /**
     * Builds the editor for frame "2" and then drains the main looper, so tasks posted during
     * setup (layout, slot building) have run before a test reads sizes or children.
     */
    private SetFrameEffectActivity editor() {
        SetFrameEffectActivity activity = Robolectric.buildActivity(SetFrameEffectActivity.class,
                new Intent().putExtra("img", "2")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The test depends on this exact nesting: frameHolder's i-th child is a container whose first
     * child wraps the slot's ImageView as its own first child.
     */
    private static ImageView slot(SetFrameEffectActivity activity, int i) {
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.frameHolder)).getChildAt(i);
        return (ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /**
     * A single-pointer event in view-local coordinates, with down time and event time both set to
     * now and no meta state.
     */
    private static void touch(ImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Waits for the save task and checks it opened PhotoEditActivity on a file in the app's folder. */
    private static void assertSavedAndEditorOpened(SetFrameEffectActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Polls because the save finishes off the main thread; peek leaves the entry queued, so
        // the get on the next line returns that same intent.
        TestSupport.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 4 marks the hand-off from the frame editor to the photo editor.
        assertEquals(4, started.requestCode);
        File saved = new File(started.intent.getStringExtra("img"));
        assertTrue(saved.exists());
        // The saved file's parent must be external storage plus the app name, the folder
        // Global.onCreate stores in AppUtils.saveDirectory.
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)),
                saved.getParentFile());
    }

    @Test
    public void chooseFrameListsTheFramesAndOpensTheTappedOne() {
        ChooseFrame activity = Robolectric.buildActivity(ChooseFrame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.frameList);
        // Four frames are listed, and tapping position 0 sends img "1", so frame numbers are one
        // higher than list positions.
        assertEquals(4, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetFrameEffectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("img"));
    }

    @Test
    public void slotsFollowTheJsonAndAPickedPhotoFillsAndDrags() throws Exception {
        SetFrameEffectActivity activity = editor();
        ViewGroup holder = activity.findViewById(R.id.frameHolder);
        // Frame "2" yields two slots. Each wrapper's size and position scale an 800×480 layout to
        // the holder. With a 1600-pixel-wide holder, the width is 1600*345/800 = 690 and x is
        // 1600*415/800 = 830. Integer division truncates before the compare.
        assertEquals(2, holder.getChildCount());
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) holder.getChildAt(1)).getChildAt(0);
        assertEquals(holder.getWidth() * 345 / 800, wrapper.getLayoutParams().width);
        assertEquals(holder.getHeight() * 400 / 480, wrapper.getLayoutParams().height);
        assertEquals(holder.getWidth() * 415 / 800, wrapper.getX(), 0);
        assertEquals(holder.getHeight() * 40 / 480, wrapper.getY(), 0);

        ImageView slot = slot(activity, 1);
        // An empty slot opens the picker in frame mode with request code 1.
        slot.performClick();
        ShadowActivity shadow = shadowOf(activity);
        IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.getBooleanExtra("isFromFrame", false));
        assertEquals(1, picker.requestCode);

        File photo = TestSupport.photo("slot.jpg", Color.RED);
        // Returns the picked file under "filePath", the extra the picker sets in frame mode.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        TestSupport.waitUntil(() -> slot.getDrawable() instanceof GlideBitmapDrawable);

        // Dragging from (10,10) to (40,30) moves the photo by the finger's delta: 40-10 = 30
        // across and 30-10 = 20 down. The other slot stays at zero.
        touch(slot, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slot, MotionEvent.ACTION_MOVE, 40, 30);
        touch(slot, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30, slot.getTranslationX(), 0);
        assertEquals(20, slot.getTranslationY(), 0);
        assertEquals(0, slot(activity, 0).getTranslationX(), 0);

        // Once a slot holds a photo, a tap no longer opens the picker, so nothing is queued.
        slot.performClick();
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void backAsksSaveOrBack() throws Exception {
        SetFrameEffectActivity activity = editor();
        // The negative button finishes with RESULT_OK and saves nothing. The positive button,
        // tried on a fresh editor because the first is finishing, saves and opens the photo
        // editor.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        SetFrameEffectActivity other = editor();
        other.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSavedAndEditorOpened(other);
    }

    @Test
    public void shareSavesOnceWhenNoAdIsReady() throws Exception {
        SetFrameEffectActivity activity = editor();
        activity.findViewById(R.id.btn_share).performClick();
        assertSavedAndEditorOpened(activity);
        // The sleep and idle give a possible second save time to run. The null check then proves
        // only one editor was started.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void toolGlareAndStickerEditTheSavedCaptureAndReloadIt() throws Exception {
        SetFrameEffectActivity activity = editor();
        ShadowActivity shadow = shadowOf(activity);
        ImageView frame = activity.findViewById(R.id.frame);
        int[] buttons = {R.id.btn_tool, R.id.btn_glare, R.id.btn_sticker};
        Class<?>[] editors = {ToolActivity.class, GlareActivity.class, StickerViewActivity.class};
        // Each tool saves the capture and opens its editor with request code 3 on a file that
        // exists. Clearing the frame's drawable before sending the result lets the wait detect the
        // reload, and the reloaded bitmap must be as wide as captureLayout.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(editors[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(3, started.requestCode);
            assertTrue(new File(started.intent.getStringExtra("img")).exists());
            frame.setImageDrawable(null);
            shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
            TestSupport.waitUntil(() -> frame.getDrawable() instanceof BitmapDrawable);
            assertEquals(activity.findViewById(R.id.captureLayout).getWidth(),
                    ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void nextShowsItsSpinnerOnlyWhileSaving() throws Exception {
        SetFrameEffectActivity activity = editor();
        // The options menu is read from the private field "menu" by reflection. While the save
        // runs, the next item shows an action view as a spinner, and the item loses it once the
        // editor has opened.
        MenuItem next = ((Menu) ReflectionHelpers.getField(activity, "menu")).findItem(R.id.item_next);
        activity.onOptionsItemSelected(next);
        assertNotNull(next.getActionView());
        assertSavedAndEditorOpened(activity);
        assertNull(next.getActionView());
    }

    @Test
    public void aSaveThatCannotWriteOpensNoEditor() throws Exception {
        SetFrameEffectActivity activity = editor();
        // Neither the tool button nor share may start any activity when the save cannot write.
        TestSupport.assertSaveFails(activity, R.id.btn_tool);
        TestSupport.assertSaveFails(activity, R.id.btn_share);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
