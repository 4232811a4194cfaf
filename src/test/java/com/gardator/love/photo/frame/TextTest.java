/*
 * Tests cover the text screen, TextActivity, opened with a photo path in the "img" extra. During
 * setup it starts AddTextActivity for a result, and withText fills in the text, presses done and
 * delivers that result back, which gives the activity its currentSticker. tapItem opens one of the
 * option lists by its button and taps an item in the shared recycler_view_filter list after giving
 * it a layout. The tests check that the text is drawn onto the saved photo, that blank text is
 * refused, and that font, colour, background and size edits reach the sticker. They also cover
 * cancelling with the exit dialog and a save that cannot write.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.activityes.AddTextActivity;
import com.gardator.love.photo.frame.activityes.TextActivity;
import com.gardator.love.photo.frame.utils.AppUtils;
import com.xiaopo.flying.sticker.TextSticker;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /** Opens TextActivity as PhotoEditActivity does and types the text in AddTextActivity. */
    private TextActivity withText(File photo, String text) {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().get();
        // TextActivity starts AddTextActivity for a result while it is being set up, so the intent
        // is already queued here.
        Intent addText = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddTextActivity.class.getName(), addText.getComponent().getClassName());
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class, addText).setup().get();
        ((EditText) add.findViewById(R.id.textInput)).setText(text);
        add.findViewById(R.id.doneButton).performClick();
        assertTrue(add.isFinishing());
        // The finished AddTextActivity's own result code and intent are passed back unchanged.
        shadowOf(activity).receiveResult(addText, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return activity;
    }

    private void tapItem(TextActivity activity, int buttonId, int position) {
        activity.findViewById(buttonId).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view_filter);
        // Measuring and laying out the list by hand at 1000x100 makes it bind view holders, so the
        // holder for the position can be found; a position not laid out would give null and fail
        // the tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedTextIsSavedOnThePhoto() throws Exception {
        File photo = TestSupport.photo("text.jpg", Color.BLUE, 480, 360);
        // The sticker text must come back exactly as typed; after colour 2 is applied, the saved
        // centre pixel must match that colour, so the text has to cover the photo's centre.
        final TextActivity activity = withText(photo, "\u2588\u2588\u2588\u2588\u2588\u2588");
        assertEquals("\u2588\u2588\u2588\u2588\u2588\u2588", activity.currentSticker.getText());
        tapItem(activity, R.id.colorsButton, 2);
        // Lets queued main-looper work finish before the save is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.saveButton).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int[] colors = activity.getResources().getIntArray(R.array.colors);
        // near allows up to 24 per channel, enough for JPEG loss on a solid colour.
        assertTrue(TestSupport.near(colors[2], TestSupport.centre(photo)));
        TestSupport.assertPhotoShape(photo, 480, 360, Color.BLUE);
    }

    @Test
    public void blankTextAsksAgain() {
        // Started with no intent and an empty input, the done button must refuse and keep the
        // screen open.
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        add.findViewById(R.id.doneButton).performClick();
        assertFalse(add.isFinishing());
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontColourBackgroundAndSizeChangeTheCurrentSticker() throws Exception {
        TextActivity activity = withText(TestSupport.photo("text2.jpg", Color.WHITE), "Love");
        TextSticker sticker = activity.currentSticker;

        Typeface first = sticker.getTypeface();
        tapItem(activity, R.id.fontsButton, 1);
        // fontNames and fontName are read by reflection; tapping font 1 must select fontNames[1]
        // and give the sticker a different Typeface object.
        String[] fontNames = ReflectionHelpers.getField(activity, "fontNames");
        assertEquals(fontNames[1], ReflectionHelpers.getField(activity, "fontName"));
        assertNotSame(first, sticker.getTypeface());

        tapItem(activity, R.id.colorsButton, 2);
        assertEquals(activity.getResources().getIntArray(R.array.colors)[2], sticker.getTextColor());

        // The background colour is set separately from the text colour: item 3 sets
        // backgroundColors[3], a later text-colour tap leaves it unchanged, and background item 0
        // leaves the sticker with colour 0.
        tapItem(activity, R.id.backgroundColorsButton, 3);
        assertEquals(AppUtils.backgroundColors[3], sticker.getBackgroundColor());
        tapItem(activity, R.id.colorsButton, 1);
        assertEquals(AppUtils.backgroundColors[3], sticker.getBackgroundColor());
        tapItem(activity, R.id.backgroundColorsButton, 0);
        assertEquals(0, sticker.getBackgroundColor());

        activity.findViewById(R.id.sizeButton).performClick();
        DiscreteSeekBar size = activity.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, size.getVisibility());
        // Seek-bar progress maps one to one onto the text size: progress 50 gives 50f.
        size.setProgress(50);
        assertEquals(50f, sticker.getTextSize(), 0f);
    }

    @Test
    public void noTextNoStickerAndTheExitDialog() throws Exception {
        File photo = TestSupport.photo("text3.jpg", Color.GREEN);
        long before = photo.lastModified();
        TextActivity activity = Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().get();
        Intent addText = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled AddTextActivity with no data leaves no current sticker.
        shadowOf(activity).receiveResult(addText, Activity.RESULT_CANCELED, null);
        assertNull(activity.currentSticker);

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the screen; the unchanged lastModified time shows nothing was
        // written to the photo.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(before, photo.lastModified());
    }

    @Test
    public void aSaveThatCannotWriteStaysOpen() throws Exception {
        // assertSaveFails needs a sticker to exist, so the text is added first.
        TestSupport.assertSaveFails(withText(TestSupport.photo("text4.jpg", Color.BLUE), "Love"), R.id.saveButton);
    }
}
