/*
 * Tests drive the launcher activity `main` under Robolectric. start() builds it through setup and
 * drops the activities it launched while starting, idle() runs queued main-looper work, and
 * result() calls onActivityResult by reflection and then reads the bitmap held by the Global
 * application object. The tests cover the start button's delayed launch of ChooseFrame, the
 * permission request and the share, rate and link buttons, and the back-press dialog. They also
 * cover decoding a picked photo from either a file path or a content URI. Every delivered result
 * uses result code -1, the value of Activity.RESULT_OK.
 */
package com.gardator.love.photo.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.gardator.love.photo.frame.activityes.ChooseFrame;
import com.gardator.love.photo.frame.activityes.main;
import com.gardator.love.photo.frame.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The three permissions the screen must request, in this order, with request code 124;
     * grantedPermissionsAreNotAskedAgain grants all of them up front.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private main start() {
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // Clearing the intents queued during setup makes each later getNextStartedActivity return
        // only what the test's own clicks started.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap result(main activity, int code, Intent data) {
        // onActivityResult is protected, so it is invoked by reflection; the -1 passed as result
        // code is Activity.RESULT_OK.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, code),
                ClassParameter.from(int.class, -1), ClassParameter.from(Intent.class, data));
        // Returns whatever the application object holds right after the call; for the content-URI
        // case that is still null, because loading finishes later.
        return ((Global) activity.getApplication()).getBitmap();
    }

    @Test
    public void startWaitsForTheFailedInterstitialThenOpensChooseFrame() {
        main activity = start();
        idle();
        activity.findViewById(R.id.start_button).performClick();
        // Nothing is started by the click itself; only after idle() runs the queued main-looper
        // work does ChooseFrame appear.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle();
        assertEquals(ChooseFrame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsPermissionsAndEmptyAdSlot() {
        main activity = start();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        // With no permissions granted, setup alone already made the request.
        assertEquals(124, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        // The ad placeholder is expected to have no child views.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_adplaceholder)).getChildCount());

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button starts a chooser, and the ACTION_SEND text intent it wraps is read back
        // from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.gardator.love.photo.frame"));

        activity.findViewById(R.id.rate_button).performClick();
        assertEquals(Uri.parse("market://details?id=com.gardator.love.photo.frame"), shadow.getNextStartedActivity().getData());
        activity.findViewById(R.id.developer_page).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio",
                shadow.getNextStartedActivity().getData().toString());
        activity.findViewById(R.id.btn_more_app_acti).performClick();
        assertEquals("market://details?id=com.example.otherapp", shadow.getNextStartedActivity().getData().toString());
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // When all three permissions are granted before setup, no request is made at all.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void backAsksBeforeGoingHome() {
        main activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button only dismisses the dialog; the activity stays and starts nothing.
        // The negative button, below, starts the home screen and finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPathDecodesIntoGlobal() throws Exception {
        main activity = start();
        File photo = TestSupport.photo("start111.jpg", Color.GREEN);
        // Setting imagePath directly makes request code 111 decode that file; TestSupport.photo's
        // default size is 200x150, so the size checks show the photo is decoded at full size.
        ReflectionHelpers.setField(activity, "imagePath", photo.getPath());
        Bitmap bitmap = result(activity, 111, null);
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }

    @Test
    public void pickedContentUriLoadsIntoGlobal() throws Exception {
        final main activity = start();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        File photo = TestSupport.photo("start222.jpg", Color.RED);
        // Makes the shadow content resolver return the photo's bytes for this URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        final Global global = (Global) activity.getApplication();
        // For request code 222 the image is loaded off the main thread, so the immediate result is
        // null and waitUntil keeps idling the looper until Global holds the bitmap.
        assertNull(result(activity, 222, new Intent().setData(uri)));
        TestSupport.waitUntil(() -> global.getBitmap() != null);
        assertEquals(200, global.getBitmap().getWidth());
        assertEquals(150, global.getBitmap().getHeight());
    }
}
