/*
 * Tests the image picker against a fake media provider registered under the authority "media". The
 * provider answers every query with one row per file in ROWS, whatever the selection or order.
 * setUp puts nine photos in the camera folder and a single copy in Pictures/Other, and also
 * creates a text file that has no row. open() starts MainActivity with an optional mode flag and
 * waits until the grid has an adapter or the activity is closing. show() taps folder thumbnails
 * until the label names the wanted folder.
 */
package com.gardator.love.photo.frame;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.activityes.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Static so the provider instance Robolectric creates reads the same list the test fills;
     * setUp clears it because it outlives each test.
     */
    static final List<File> ROWS = new ArrayList<>();

    /** The host's MediaStore: one _data row per image the test wrote. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // date_modified is in seconds, so the file time in milliseconds is divided by 1000.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "date_modified"});
            for (File file : ROWS) {
                cursor.addRow(new Object[]{file.getPath(), file.lastModified() / 1000});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File camera;
    private File other;

    @Before
    public void setUp() throws Exception {
        ROWS.clear();
        // Registering under "media" sends the picker's MediaStore queries, whose URIs use that
        // authority, to this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // The camera folder is whatever folder photo() writes p0.jpg into.
        camera = TestSupport.photo("p0.jpg", Color.RED).getParentFile();
        other = new File(Environment.getExternalStorageDirectory(), "Pictures/Other");
        other.mkdirs();
        for (int i = 1; i < 9; i++) {
            ROWS.add(TestSupport.photo("p" + i + ".jpg", Color.BLUE));
        }
        // p0.jpg is written first but added to ROWS last, bringing the camera folder to nine rows
        // (p1–p8 plus p0).
        ROWS.add(new File(camera, "p0.jpg"));
        File single = new File(other, "o.jpg");
        // o.jpg copies p1's bytes, so Other holds one real image.
        Files.copy(ROWS.get(0).toPath(), single.toPath());
        ROWS.add(single);
        // notes.txt is on disk but has no row, and the camera grid must still count nine.
        new File(camera, "notes.txt").createNewFile();
    }

    private MainActivity open(String mode) throws Exception {
        Intent intent = new Intent();
        if (mode != null) {
            intent.putExtra(mode, true);
        }
        // With mode null no extra is set, so the picker runs in its default mode.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.imageGrid);
        TestSupport.waitUntil(() -> grid.getAdapter() != null || activity.isFinishing());
        return activity;
    }

    /** Shows the folder by tapping its thumbnail in the strip, unless it is already shown. */
    private GridView show(MainActivity activity, File folder) {
        TextView name = activity.findViewById(R.id.folder_name);
        RecyclerView strip = activity.findViewById(R.id.folderList);
        // The loop stops as soon as the label matches, so a folder already shown gets no tap; if
        // no thumbnail brings it up, the assert below fails.
        for (int i = 0; i < strip.getChildCount() && !name.getText().equals(folder.getName()); i++) {
            strip.getChildAt(i).findViewById(R.id.thumb).performClick();
        }
        assertEquals(folder.getName(), name.getText());
        return activity.findViewById(R.id.imageGrid);
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void foldersFromMediaStoreAndTheStripSwitchesTheGrid() throws Exception {
        MainActivity activity = open(null);
        // Two folders, camera and Other. Switching both ways checks that the grid is rebuilt each
        // time.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.folderList)).getAdapter().getItemCount());
        assertEquals(1, show(activity, other).getAdapter().getCount());
        assertEquals(9, show(activity, camera).getAdapter().getCount());
        assertEquals(1, show(activity, other).getAdapter().getCount());
    }

    @Test
    public void frameModeReturnsThePickedPath() throws Exception {
        MainActivity activity = open("isFromFrame");
        // In frame mode one tap finishes with RESULT_OK and the picked path under "filePath".
        tap(show(activity, other), 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(other, "o.jpg").getPath(), shadowOf(activity).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void collageModeCollectsUpToNine() throws Exception {
        MainActivity activity = open("isFromCollage");
        RecyclerView selected = activity.findViewById(R.id.selectedList);
        GridView grid = show(activity, camera);
        // Eight distinct camera images go in first. Re-tapping position 3 is refused with a toast,
        // one image from Other makes nine, and a tenth is refused. The picker stays open.
        for (int i = 0; i < 8; i++) {
            tap(grid, i);
        }
        tap(grid, 3);
        assertEquals("Image is already selected.", ShadowToast.getTextOfLatestToast());
        tap(show(activity, other), 0);
        assertEquals(9, selected.getAdapter().getItemCount());
        tap(show(activity, camera), 8);
        assertEquals("Maximum images are selected.", ShadowToast.getTextOfLatestToast());
        assertEquals(9, selected.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noImageAtAllClosesWithAToast() throws Exception {
        // Emptied after setUp, so the provider returns an empty cursor; the picker then toasts and
        // closes.
        ROWS.clear();
        MainActivity activity = open("isFromFrame");
        assertEquals("No image available in your phone.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
