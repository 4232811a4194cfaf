/*
 * Tests cover the adjustment screen, ToolActivity, opened with a photo path in the "img" extra.
 * Tabs 0, 1 and 2 show only the brightness, contrast or saturation bar and set the range label,
 * and each bar's progress drives the StyleImageView preview. savedAndOk waits for a save, which
 * completes on the looper, and then expects RESULT_OK. The tests check tab switching and the
 * mapping from bar values, that saving writes a brighter picture and clears the static
 * SetFrameEffectActivity.editing flag, the back dialog, and a save that cannot write.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardator.love.photo.frame.activityes.SetFrameEffectActivity;
import com.gardator.love.photo.frame.activityes.ToolActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import it.chengdazhi.styleimageview.StyleImageView;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolTest {

    private ToolActivity open(File photo) {
        Intent intent = new Intent().putExtra("img", photo.getPath());
        return Robolectric.buildActivity(ToolActivity.class, intent).setup().get();
    }

    /**
     * A save finishes the activity only after background work, so the looper is idled until it is
     * finishing.
     */
    private void savedAndOk(Activity activity) throws Exception {
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tabsSwitchTheBarAndBarsDriveThePreview() throws Exception {
        ToolActivity activity = open(TestSupport.photo("tool1.jpg", Color.GRAY));
        TabLayout tabs = activity.findViewById(R.id.tool_tabs);
        DiscreteSeekBar brightness = activity.findViewById(R.id.brightness_bar);
        DiscreteSeekBar contrast = activity.findViewById(R.id.contrast_bar);
        DiscreteSeekBar saturation = activity.findViewById(R.id.saturation_bar);
        TextView range = activity.findViewById(R.id.range_text);
        StyleImageView preview = activity.findViewById(R.id.tool_image);

        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, contrast.getVisibility());
        assertEquals(View.GONE, brightness.getVisibility());
        // The contrast range label is 100 - 200; progress 180 gives a contrast of 1.8, so progress
        // is divided by 100, and the preview gets a new colour filter object.
        assertEquals("100 - 200", range.getText().toString());
        Object filter = preview.getColorFilter();
        contrast.setProgress(180);
        assertEquals(1.8f, preview.getContrast(), 0.001f);
        assertNotSame(filter, preview.getColorFilter());

        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, saturation.getVisibility());
        assertEquals(View.GONE, contrast.getVisibility());
        saturation.setProgress(120);
        // Saturation maps the same way: progress 120 gives 1.2.
        assertEquals(1.2f, preview.getSaturation(), 0.001f);

        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, brightness.getVisibility());
        assertEquals(View.GONE, saturation.getVisibility());
        // The brightness range is 255 - 510; progress 300 gives a brightness of 45, which is the
        // progress minus 255.
        assertEquals("255 - 510", range.getText().toString());
        brightness.setProgress(300);
        assertEquals(45, preview.getBrightness());
        // Coming back to a tab re-reads its bar from the preview.
        tabs.getTabAt(1).select();
        // Coming back to the contrast tab, the bar shows the preview's 1.8 again as 180.
        assertEquals(180, contrast.getProgress());
    }

    @Test
    public void saveWritesTheBrighterPictureAndClearsEditing() throws Exception {
        int dark = 0xFF404040;
        File photo = TestSupport.photo("tool2.jpg", dark, 320, 192);
        ToolActivity activity = open(photo);
        // editing is a static flag set here so the test can see the save reset it to false.
        SetFrameEffectActivity.editing = true;
        DiscreteSeekBar brightness = activity.findViewById(R.id.brightness_bar);
        // Maximum brightness; the dark photo's red channel of 64 must end above 164.
        brightness.setProgress(brightness.getMax());

        activity.findViewById(R.id.tool_save).performClick();
        savedAndOk(activity);
        assertTrue(Color.red(TestSupport.centre(photo)) > Color.red(dark) + 100);
        // The whole photo is one colour, so the brightened centre serves as the expected corner
        // colour.
        TestSupport.assertPhotoShape(photo, 320, 192, TestSupport.centre(photo));
        assertFalse(SetFrameEffectActivity.editing);
    }

    @Test
    public void backAsksCloseKeepsTheFileAndSaveWritesIt() throws Exception {
        File photo = TestSupport.photo("tool3.jpg", 0xFF404040);
        byte[] before = Files.readAllBytes(photo.toPath());
        ToolActivity activity = open(photo);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes without writing; the file's bytes must be unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));

        ToolActivity second = open(photo);
        second.findViewById(R.id.tool_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        savedAndOk(second);
        // Saving through the close button's positive answer rewrites the file even with no
        // adjustment, so its bytes differ from before.
        assertFalse(Arrays.equals(before, Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void aSaveThatCannotWriteStaysOpen() throws Exception {
        TestSupport.assertSaveFails(open(TestSupport.photo("tool4.jpg", Color.GRAY)), R.id.tool_save);
    }
}
