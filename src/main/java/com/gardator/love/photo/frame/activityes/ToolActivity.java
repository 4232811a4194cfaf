/*
 * Loads the image whose path arrives in the "img" extra, shows it in a StyleImageView and lets the
 * user adjust brightness, contrast and saturation with three seek bars, one of which a tab row
 * shows at a time. The preview view holds the current values: each bar writes its progress into
 * it, and selecting a tab reads the value back into that bar. Saving, started from the save
 * button, the menu or the close dialog, draws the view into a bitmap, writes it over the source
 * file as JPEG, asks the media scanner to pick it up, then returns RESULT_OK and finishes.
 * onCreate must set the layout before initViews, which finds every view before setupTabs and
 * setupSeekBarListeners use them.
 */
package com.gardator.love.photo.frame.activityes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.gardator.love.photo.frame.utils.AppUtils;
import com.gardator.love.photo.frame.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;

import it.chengdazhi.styleimageview.StyleImageView;

import java.io.File;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ToolActivity extends AppCompatActivity {
    FrameLayout adContainer;

    RelativeLayout relativeLayout;

    Toolbar toolbar;

    ImageView saveButton;

    ImageView closeButton;

    /**
     * Holds the live filter values; the seek bars read from and write to it, and the saved file is
     * drawn from it.
     */
    StyleImageView previewImage;

    /**
     * Progress is brightness plus 255, so the starting brightness of 25 shows as 280, and the
     * listener subtracts 255 again.
     */
    DiscreteSeekBar brightnessBar;

    /**
     * Progress is contrast times 100, cast to int, so 1.5 shows as 150 and progress 150 maps back
     * to 1.5f.
     */
    DiscreteSeekBar contrastBar;

    /**
     * Same scale as contrastBar: progress 150 stands for saturation 1.5.
     */
    DiscreteSeekBar saturationBar;

    LinearLayout optionsPanel;

    /**
     * Shows the range text for the visible bar; it changes only when a tab is selected.
     */
    TextView rangeText;

    AVLoadingIndicatorView loadingIndicator;

    /**
     * Hidden on each of the three save paths before SaveImageTask runs.
     */
    LinearLayout buttonBar;

    /**
     * Both the source decoded for the preview and the file overwritten on save.
     */
    String imagePath;

    /**
     * Decoded once at full size; BitmapFactory.decodeFile gives null when the file cannot be
     * decoded.
     */
    Bitmap originalBitmap;

    int selectedTab = 0;

    // TabLayout
    private TabLayout tabLayout;

    // ViewPager
    androidx.viewpager.widget.ViewPager viewPager;

    // ViewPager adapter for the tabs
    TabPagerAdapter pagerAdapter;

    // Tab titles
    private final String[] tabTitles = {"Brightness", "Contrast", "Saturation"};

    /**
     * Set only after a successful write; onBackPressed checks it to skip the save dialog.
     */
    public boolean saved = false;

    /**
     * Gives the TabLayout its three titled tabs through setupWithViewPager; the controls the user
     * moves are the seek bars that setupTabs shows and hides, not pager pages.
     */
    private class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        // Number of pages in ViewPager
        public final int pageCount = 3;

        Context context;

        String[] titles;

        /**
         * Stores its arguments, but getPageTitle and createTabView index the outer tabTitles
         * directly.
         */
        public TabPagerAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Three tabs, matching tabTitles and the AppUtils.tabIcons positions that
            // createTabView reads.
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object o) {
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            destroyItem((View) container, position, o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page matches only the exact object instantiateItem returned.
            return view == o;
        }

        /**
         * Builds a custom tab with a title and an icon; position must be 0 to 2, which holds
         * because setupTabs loops over the tab count that getCount fixes at three.
         */
        public View createTabView(final int position) {
            // With a null parent, the inflated root's XML layout params are not applied.
            View view = LayoutInflater.from(ToolActivity.this).inflate(2131492905, null);
            TextView tv = (TextView) view.findViewById(2131296263);
            tv.setText(tabTitles[position]);

            ImageView img = (ImageView) view.findViewById(2131296259);

            img.setImageResource(AppUtils.tabIcons[position]);

            return view;
        }

    }

    /**
     * Dismisses the dialog itself, because the button listener set in showSaveDialog replaces the
     * auto-dismiss, then takes the same save path as the save button.
     */
    private void onSaveConfirmed(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();

        buttonBar.setVisibility(View.GONE);

        // An AsyncTask can run only once, so each save creates a new task.
        new SaveImageTask().execute();
    }

    /**
     * The preview is drawn on the main thread and written off it. The activity only finishes in
     * onPostExecute, which runs back on the main thread once the file has been written; after a
     * failed write it stays open.
     */
    public class SaveImageTask extends AsyncTask<String, String, Bitmap> {
        /**
         * The snapshot taken on the main thread; AsyncTask makes it visible to doInBackground.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();

            // Sized from the view's current width and height, which must both be positive for
            // createBitmap to succeed.
            bitmap = Bitmap.createBitmap(
                    previewImage.getWidth(), previewImage.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // Views may only be drawn on the main thread, so the capture happens here and
            // doInBackground only receives the finished bitmap.
            previewImage.draw(canvas);
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Passes on the snapshot when the write succeeds and null when it fails, which decides
            // the branch in onSaved.
            return saveEditedImage(bitmap) == null ? null : bitmap;
        }

        /**
         * Runs on the main thread, called only from onPostExecute; the indicator is hidden on both
         * branches.
         */
        protected void onSaved(Bitmap bitmap){
            if (bitmap == null) {
                loadingIndicator.hide();
                Toast.makeText(ToolActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            loadingIndicator.hide();

            saved = true;

            // Resets a static flag shared with SetFrameEffectActivity, only after a successful
            // write.
            SetFrameEffectActivity.editing = false;

            // The result must be set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onSaved(bitmap);
        }
    }

    /**
     * Finishes without writing or setting a result, so the caller gets Activity's default
     * RESULT_CANCELED.
     */
    private void onDiscardConfirmed(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();

        finish();
    }

    public void initViews() {
        imagePath = getIntent().getStringExtra("img");

        toolbar = (Toolbar) findViewById(2131296593);
        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // Finds the toolbar's title TextView by matching the activity title and gives it the asset
        // font; this runs before setTitle("Tools"), and the font stays on the view when the text
        // changes.
        for (int i=0; i<toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                Typeface titleFont = Typeface.createFromAsset(getAssets(),
                        "fonts/DancingScript-Regular.otf");
                if (tv.getText().equals(getTitle())) {
                    tv.setTypeface(titleFont);

                    break;
                }
            }
        }

        getSupportActionBar().setTitle("Tools");

        // The up arrow and closeButton both call AppUtils.navigateBack directly rather than going
        // through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.navigateBack(ToolActivity.this);
            }
        });

        saveButton = (ImageView) findViewById(2131296416);
        closeButton = (ImageView) findViewById(2131296410);

        previewImage = (StyleImageView) findViewById(2131296415);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(2131296392);

        relativeLayout = (RelativeLayout) findViewById(2131296511);
        optionsPanel = (LinearLayout) findViewById(2131296445);
        brightnessBar = (DiscreteSeekBar) findViewById(2131296533);
        contrastBar = (DiscreteSeekBar) findViewById(2131296535);
        saturationBar = (DiscreteSeekBar) findViewById(2131296536);
        buttonBar = (LinearLayout) findViewById(2131296452);
        rangeText = (TextView) findViewById(2131296606);

        originalBitmap = BitmapFactory.decodeFile(imagePath);
        previewImage.setImageBitmap(originalBitmap);

        // Starting values are brightness 25, contrast 1.5 and, after the 0 then 1.5 sequence the
        // saturation listener also uses, saturation 1.5; each setter is followed by updateStyle.
        previewImage.setBrightness(25).updateStyle();
        previewImage.setContrast(1.5f).updateStyle();
        previewImage.setSaturation(0).updateStyle();
        previewImage.setSaturation(1.5f).updateStyle();

        // Puts the bars in step with the preview: 25 + 255 = 280, 1.5 × 100 = 150 and 150. No
        // listeners are attached yet, so these calls do not write back into the preview.
        brightnessBar.setProgress(previewImage.getBrightness() + 255);
        contrastBar.setProgress((int) (previewImage.getContrast() * 100));
        saturationBar.setProgress((int) (previewImage.getSaturation() * 100));

        setupTabs();
        setupSeekBarListeners();

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonBar.setVisibility(View.GONE);

                new SaveImageTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.navigateBack(ToolActivity.this);
            }
        });
    }

    /**
     * Each listener converts the bar's progress back into the view's units on every change,
     * whether from a drag or from setProgress in the tab listener, since fromUser is ignored.
     */
    public void setupSeekBarListeners() {
        DiscreteSeekBar.OnProgressChangeListener brightnessListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress 300 gives brightness 45; 255 gives 0.
                previewImage.setBrightness(value - 255).updateStyle();
            }
        };

        DiscreteSeekBar.OnProgressChangeListener contrastListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress 175 gives contrast 1.75f; the division is in float, so no step is lost.
                previewImage.setContrast(value / 100.0f).updateStyle();
            }
        };

        DiscreteSeekBar.OnProgressChangeListener saturationListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Saturation is first set to 0 and then to the bar's value, so progress 120 ends
                // at 1.2f.
                previewImage.setSaturation(0).updateStyle();
                previewImage.setSaturation(value / 100.0f).updateStyle();
            }
        };

        brightnessBar.setOnProgressChangeListener(brightnessListener);
        contrastBar.setOnProgressChangeListener(contrastListener);
        saturationBar.setOnProgressChangeListener(saturationListener);
    }

    public void setupTabs() {
        tabLayout = (TabLayout) findViewById(2131296567);
        viewPager = (androidx.viewpager.widget.ViewPager) findViewById(2131296618);

        // Set the number of pages that should be retained to either side of the current page
        viewPager.setOffscreenPageLimit(3);

        pagerAdapter = new TabPagerAdapter(getApplicationContext(), tabTitles);

        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        // Initiate tab layout and attach to view pager
        tabLayout = (TabLayout) findViewById(2131296567);

        if (tabLayout != null) {
            // Creates one tab per adapter page, titled from getPageTitle, so the count below is
            // three.
            tabLayout.setupWithViewPager(viewPager);

            int count = tabLayout.getTabCount();

            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // Replaces the default tab content with the inflated title-and-icon view.
                    View tabView = pagerAdapter.createTabView(i);

                    tab.setCustomView(tabView);
                }
            }
        }

        // The listener is added after the first tab is already selected, so until the user changes
        // tab the bar visibility and rangeText come from the layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from the TabLayout rather than from the tab argument;
                // positions 0, 1 and 2 follow tabTitles.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    contrastBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.VISIBLE);

                    rangeText.setText("255 - 510");
                    // Setting progress fires the brightness listener, which writes the same value
                    // back: 280 becomes 25 again.
                    brightnessBar.setProgress(previewImage.getBrightness() + 255);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    saturationBar.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    contrastBar.setVisibility(View.VISIBLE);

                    rangeText.setText("100 - 200");
                    // The int cast truncates toward zero, so a contrast that is not an exact
                    // hundredth can lose one step each time this tab is selected.
                    contrastBar.setProgress((int) (previewImage.getContrast() * 100));
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    brightnessBar.setVisibility(View.GONE);
                    contrastBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.VISIBLE);

                    rangeText.setText("100 - 200");
                    saturationBar.setProgress((int) (previewImage.getSaturation() * 100));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Buttons are given null listeners, then real ones once show() has run, because getButton only
     * returns buttons after the dialog is shown. A listener set this way stops the dialog closing
     * by itself, so both handlers dismiss it.
     */
    public void showSaveDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle(getString(2131755052))
                .setMessage("Save change before close window?")
                .setPositiveButton("Save", null)
                .setNegativeButton("Close", null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.show();

        Button saveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveConfirmed(dialog);
            }
        });

        Button discardButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiscardConfirmed(dialog);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a successful save the activity is already finishing; otherwise every back press
        // shows the save dialog.
        if (saved) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout starts full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must precede every findViewById call, including those in initViews.
        setContentView(2131492902);

        adContainer = (FrameLayout) findViewById(2131296299);
        adContainer.setVisibility(View.GONE);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131558400, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only this menu item starts a save; every selection still returns true as handled.
        if (id == 2131296409) {
            buttonBar.setVisibility(View.GONE);

            new SaveImageTask().execute();
        }

        return true;
    }

    /**
     * The saved image is drawn from the view, so its size is the view's on-screen width and
     * height, not the decoded bitmap's. Any edit the view shows ends up in the file. Returns
     * null, with the original file kept, when the write fails.
     */
    private File saveEditedImage(Bitmap bitmap) {
        // The folder under AppUtils.saveDirectory is created, but the file written is imagePath,
        // which need not lie in that folder.
        File folder = new File(AppUtils.saveDirectory);

        if (!folder.exists())
            folder.mkdirs();

        // Overwrite the original image file
        File newFile = new File(imagePath);

        // then write the data
        if (!FileUtils.writeJpeg(bitmap, 100, newFile))
            return null;

        Intent intent = null;

        // From KitKat on, a scan of the whole storage root is broadcast; older versions send a
        // media-mounted broadcast for the same root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://"+ Environment.getExternalStorageDirectory()));
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"+ Environment.getExternalStorageDirectory()));
        }

        sendBroadcast(intent);

        // A second scan request names the written file itself by its file: URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(newFile.getAbsolutePath()));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

        // A non-null return tells doInBackground the write succeeded.
        return newFile;
    }

}
