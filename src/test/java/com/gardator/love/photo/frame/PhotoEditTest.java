/*
 * Tests of the photo edit screen, opened on a file path: its editor buttons start other editors on
 * that file, an edit result reloads the photo, and next or save writes the file and hands it to
 * the share screen. open() waits until the photo view shows a drawable. assertSavedAndShared waits
 * for the screen to finish and then requires exactly one started activity: ShareActivity with the
 * same path and request code 2.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gardator.AdManager;
import com.gardator.love.photo.frame.activityes.GlareActivity;
import com.gardator.love.photo.frame.activityes.PhotoEditActivity;
import com.gardator.love.photo.frame.activityes.ShareActivity;
import com.gardator.love.photo.frame.activityes.SignatureActivity;
import com.gardator.love.photo.frame.activityes.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {

    private PhotoEditActivity open(File photo) throws Exception {
        final PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent().putExtra("img", photo.getPath())).setup().get();
        final ImageView photoView = activity.findViewById(R.id.photo_view);
        TestSupport.waitUntil(() -> photoView.getDrawable() != null);
        return activity;
    }

    /** The share screen opened after the save, with the edited file. */
    private void assertSavedAndShared(final PhotoEditActivity activity, File photo) throws Exception {
        TestSupport.waitUntil(activity::isFinishing);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), share.intent.getStringExtra("img"));
        assertEquals(2, share.requestCode);
        // A second queued start would mean the save and share ran twice.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorsOpenOnThePhotoAndNextSavesAndShares() throws Exception {
        File photo = TestSupport.photo("edit.jpg", Color.RED);
        PhotoEditActivity activity = open(photo);
        int[] buttons = {R.id.text_button, R.id.glare_button, R.id.signature_button};
        Class<?>[] editors = {TextActivity.class, GlareActivity.class, SignatureActivity.class};
        // No results are sent inside the loop, so each button's intent is read in turn, each on
        // the original path with request code 3.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(editors[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(photo.getPath(), started.intent.getStringExtra("img"));
            assertEquals(3, started.requestCode);
        }
        // The file is rewritten as a blue 480×360 image before the result arrives, so the reload
        // shows as a new drawable object. The final shape check shows the save kept the reloaded
        // image's size and colour.
        TestSupport.photo("edit.jpg", Color.BLUE, 480, 360);
        final ImageView photoView = activity.findViewById(R.id.photo_view);
        final Object shown = photoView.getDrawable();
        shadowOf(activity).receiveResult(new Intent(activity, GlareActivity.class), Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> photoView.getDrawable() != shown);
        // After an edit result, next_button is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button).getVisibility());

        activity.findViewById(R.id.next_button).performClick();
        assertSavedAndShared(activity, photo);
        TestSupport.assertPhotoShape(photo, 480, 360, Color.BLUE);
    }

    @Test
    public void withALoadedOrMissingAdTheSaveGoesOnOnce() throws Exception {
        // Clearing AdManager's static instance runs the first save with no ad manager at all. The
        // second run follows initialize(), and both must share exactly once.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        PhotoEditActivity activity = open(TestSupport.photo("edit2.jpg", Color.RED));
        activity.findViewById(R.id.save_button).performClick();
        // Only the returned path is compared with the share intent.
        assertSavedAndShared(activity, TestSupport.photo("edit2.jpg", Color.RED));

        AdManager.getInstance().initialize(activity);
        PhotoEditActivity second = open(TestSupport.photo("edit3.jpg", Color.RED));
        second.findViewById(R.id.next_button).performClick();
        assertSavedAndShared(second, TestSupport.photo("edit3.jpg", Color.RED));
    }

    @Test
    public void backAsksSaveOrBackAndTheMenuAsksForARating() throws Exception {
        PhotoEditActivity activity = open(TestSupport.photo("edit4.jpg", Color.RED));
        activity.onBackPressed();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Backing out finishes with RESULT_OK and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        File photo = TestSupport.photo("edit5.jpg", Color.RED);
        PhotoEditActivity rated = open(photo);
        // The rating dialog is the framework AlertDialog, while the back dialog is the appcompat
        // one, so the two casts differ.
        Menu menu = ((Toolbar) rated.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.action_rate_app, 0));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted start, whose data is the app's listing page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.gardator.love.photo.frame",
                shadowOf(rated).getNextStartedActivityForResult().intent.getDataString());
        // Declining the rating dialog carries on to save and share.
        menu.performIdentifierAction(R.id.action_rate_app, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSavedAndShared(rated, photo);
    }

    @Test
    public void aSaveThatCannotWriteDoesNotShare() throws Exception {
        PhotoEditActivity activity = open(TestSupport.photo("edit6.jpg", Color.RED));
        // A failed write through next_button must start no share screen.
        TestSupport.assertSaveFails(activity, R.id.next_button);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
