/*
 * Lets the user place sticker images over an image file and writes the combined picture back to
 * that file. initViews loads the image with Glide into backgroundView and builds two categories
 * from AppUtils arrays. It then attaches tabs whose selection starts StickerSelectionActivity with
 * request code 5. The picked resource id comes back through onActivityResult to addSticker, which
 * adds a StickerView to both stickerContainer and stickerViews in the same order and selects it.
 * Saving first clears edit mode; StickerSaveTask then renders the container on the main thread,
 * writes a JPEG in the background and finishes with RESULT_OK.
 */
package com.gardator.love.photo.frame.activityes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.b.a.a.a.StickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.tabs.TabLayout;
import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.model.StickerCategory;
import com.gardator.love.photo.frame.utils.AppUtils;
import com.gardator.love.photo.frame.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class StickerViewActivity extends AppCompatActivity {
    /**
     * Parent of the background image and of every sticker. Its child order decides what is drawn
     * on top, and it is the view rendered on save.
     */
    FrameLayout stickerContainer;
    String imagePath;
    boolean isEffect = false;
    AVLoadingIndicatorView loadingView;
    ImageView backgroundView;
    Toolbar toolbar;
    ArrayList<StickerCategory> categories;
    private TabLayout tabLayout;
    ViewPager viewPager;
    StickerPagerAdapter pagerAdapter;
    FrameLayout adContainer;
    /**
     * Pixel size of the loaded bitmap, set in the Glide callback; both stay 0 until then.
     */
    int imageWidth, imageHeight;


    /**
     * Parallel to tabIcons and indexed by tab position; both hold 2 entries, matching tabCount in
     * the adapter and the loop in initViews.
     */
    private final String[] tabTitles = new String[] { "emotion", "love" };
    private final int[] tabIcons = new int[] { R.drawable.ic_emotion, R.drawable.ic_love };

    /**
     * Set only after a save task ends without a failed write; while false, back opens the save
     * dialog.
     */
    private boolean saved = false;

    ImageView saveButton,closeButton;

    /**
     * Each sticker gets layout params equal to the background view's current size in pixels, so it
     * spans the image area; if this runs before layout, that size is 0 by 0.
     */
    public void addSticker(int stickerResId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(stickerResId);
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(this.backgroundView.getWidth(), this.backgroundView.getHeight());

        sticker.setOperationListener(new StickerView.OperationListener() {
            // Removes the sticker from both stickerViews and the container so the two stay in
            // step.
            public void onDeleteClick() {
                StickerViewActivity.this.stickerViews.remove(sticker);
                StickerViewActivity.this.stickerContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView selected) {
                // The old selection leaves edit mode before the new one enters it, so only the
                // tapped sticker stays in edit mode.
                StickerViewActivity.this.selectedSticker.setInEdit(false);
                StickerViewActivity.this.selectedSticker = selected;
                StickerViewActivity.this.selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView target) {
                int index = StickerViewActivity.this.stickerViews.indexOf(target);
                // A sticker that is already last is already on top, so nothing moves.
                if (index == StickerViewActivity.this.stickerViews.size() - 1) {
                    return;
                }

                // Move the sticker to the end of the list
                target = (StickerView) StickerViewActivity.this.stickerViews.remove(index);
                // The list and the container change alike. For example, [A, B, C] with target A
                // becomes [B, C, A], and A is drawn over the others.
                StickerViewActivity.this.stickerViews.add(StickerViewActivity.this.stickerViews.size(), target);
                StickerViewActivity.this.stickerContainer.bringChildToFront(target);
            }
        });
        this.stickerContainer.addView(sticker, layoutParams);
        this.stickerViews.add(sticker);
        this.setSelectedSticker(sticker);
    }

    /**
     * Stickers in drawing order, with the last one on top. The list is created in initViews, so
     * addSticker relies on initViews having run.
     */
    private ArrayList<View> stickerViews;
    /**
     * The sticker in edit mode; null until the first addSticker.
     */
    private StickerView selectedSticker;

    public void initViews() {
        this.imagePath = this.getIntent().getStringExtra("img");
        this.isEffect = this.getIntent().getBooleanExtra("iseffect", false);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Stickers");
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                StickerViewActivity.this.finish();
            }
        });
        this.backgroundView = (ImageView) this.findViewById(R.id.stickerImageView);
        this.stickerContainer = (FrameLayout) this.findViewById(R.id.canvasLayout);
        this.loadingView = (AVLoadingIndicatorView) this.findViewById(R.id.loadingView);

        // With both caches off, each load decodes the file as it is now, including after it was
        // overwritten.
        Glide.with(this).load(this.imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                StickerViewActivity.this.imageWidth = bitmap.getWidth();
                StickerViewActivity.this.imageHeight = bitmap.getHeight();
                StickerViewActivity.this.backgroundView.setImageBitmap(bitmap);
            }
        });

        this.categories = new ArrayList<>();
        StickerCategory category = null;
        int i;
        // Index 0 is the emotion set and index 1 the love set. Category order is tab order, so
        // setupTabs can index categories by tab position.
        for (i = 0; i < 2; ++i) {
            category = new StickerCategory();
            category.setName(tabTitles[i]);
            if (i == 0) {
                category.setStickers(AppUtils.emotionStickers);
            }
            else if (i == 1) {
                category.setStickers(AppUtils.loveStickers);
            }
            this.categories.add(category);

        }
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        this.pagerAdapter = new StickerPagerAdapter(this.getApplicationContext(), this.categories);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        }

        this.tabLayout = (TabLayout) this.findViewById(R.id.designTabs);
        if (this.tabLayout != null) {
            // setupWithViewPager creates one tab per adapter page, 2 here, titled by getPageTitle;
            // the loop then sets each tab's custom view from createTabView.
            this.tabLayout.setupWithViewPager(this.viewPager);
            for (i = 0; i < this.tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = this.tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(this.pagerAdapter.createTabView(i));
                }
            }
        }
        // Needs tabLayout and stickerContainer, so it runs after both lookups above. The listener
        // is added after the tabs are built, so any selection made while building them starts no
        // picker.
        this.setupTabs();
        this.stickerViews = new ArrayList<View>();

        closeButton = (ImageView) findViewById(R.id.btn_back);
        saveButton = (ImageView) findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is cleared first. execute() calls onPreExecute right away on this
                // thread, so the render sees the selected sticker out of edit mode.
                StickerViewActivity.this.deselectSticker(StickerViewActivity.this.selectedSticker);
                new StickerSaveTask().execute(new String[0]);
            }
        });

        // Close never finishes directly; it always asks through the dialog.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();

            }
        });
    }

    /**
     * The onTabSelected and onTabReselected callbacks both open the picker with request code 5 and
     * the stickers of the category at tab.getPosition(). onActivityResult then adds the chosen sticker.
     */
    public void setupTabs() {
        // Selecting or reselecting a tab opens the sticker picker for that category
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class);
                intent.putExtra("array", StickerViewActivity.this.categories.get(tab.getPosition()).getStickers());
                StickerViewActivity.this.startActivityForResult(intent, 5);
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
                Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class);
                intent.putExtra("array", StickerViewActivity.this.categories.get(tab.getPosition()).getStickers());
                StickerViewActivity.this.startActivityForResult(intent, 5);
            }
        });

        // A click that reaches the container, and is not handled by a sticker, clears edit mode on
        // the selected sticker.
        this.stickerContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                StickerViewActivity.this.deselectSticker(StickerViewActivity.this.selectedSticker);

            }
        });
    }

    /**
     * Works on the selectedSticker field and leaves it set; a null field is skipped.
     */
    private void deselectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }

    /**
     * The previous selection leaves edit mode first, so the new sticker is the one left in edit
     * mode.
     */
    private void setSelectedSticker(StickerView sticker) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }

        this.selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.Warning));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               StickerViewActivity.this.onSaveConfirmed(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                StickerViewActivity.this.onCloseConfirmed(dialog);
            }
        });
    }

    /**
     * Clears edit mode before the task renders, the same order the Save button uses.
     */
    private void onSaveConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        deselectSticker(this.selectedSticker);
        new StickerSaveTask().execute(new String[0]);
    }

    /**
     * Leaves without saving and without setting a result.
     */
    private void onCloseConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker adds nothing and leaves the screen as it
        // was.
        if (resultCode == RESULT_OK) {
            // Request 2 forwards success to this screen's caller and closes, adding
            // "iseffect"=true when data came back.
            if (requestCode == 2) {
                if (data != null) {
                    Intent result = new Intent();
                    result.putExtra("iseffect", true);
                    this.setResult(RESULT_OK, result);
                }
                else {
                    this.setResult(RESULT_OK);
                }

                this.finish();
            }
            else if(requestCode == 5) {
                if(data != null) {
                    // The resource id defaults to 0 when "img" is absent.
                    this.addSticker(data.getIntExtra("img", 0));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as Close while no save has succeeded.
        if (saved) {
            super.onBackPressed();
        }
        else {
            showSaveDialog();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_sticker_view);
        this.initViews();
        this.adContainer = (FrameLayout) this.findViewById(R.id.adView);
        this.adContainer.setVisibility(View.GONE);
    }

    /**
     * Inflates menu_signature; its action_save item is handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_signature, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Same steps as the Save button: clear edit mode, then start a new save task.
        if (itemId == R.id.action_save) {
            this.deselectSticker(this.selectedSticker);
            new StickerSaveTask().execute(new String[0]);
        }

        // Returns true for every item, so each one is reported as handled here.
        return true;
    }


    /**
     * Helper adapter class
     */
    private class StickerPagerAdapter extends PagerAdapter {
        /**
         * Stores the categories, but the page count and titles come from tabCount and tabTitles.
         */
        Context context;
        ArrayList<StickerCategory> categories;
        /**
         * Fixed at 2 to match tabTitles and tabIcons; getPageTitle and createTabView index those
         * arrays with positions below this count.
         */
        public final int tabCount = 2;

        public StickerPagerAdapter(Context context, ArrayList<StickerCategory> categories) {
            super();
            this.context = context;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return tabCount;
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createTabView(int position) {
            // Inflated with a null parent, so the layout root's own layout params are not applied
            // at inflate time.
            View tabView = LayoutInflater.from(StickerViewActivity.this).inflate(R.layout.tab_item, null);
            ((TextView) tabView.findViewById(R.id.tabTitle)).setText(tabTitles[position]);
            ((ImageView) tabView.findViewById(R.id.tabImage)).setImageResource(tabIcons[position]);
            return tabView;
        }


    }

    /**
     * Follows the same steps as the signature save, but it skips the render when there are no
     * stickers. Success is judged by the failed flag, because saveImage returns null in every
     * case.
     */
    public class StickerSaveTask extends AsyncTask {
        /**
         * Null when stickerViews was empty in onPreExecute.
         */
        Bitmap bitmap;
        /**
         * Set only by a failed write in the background; onSaveFinished reads it afterwards on the
         * main thread.
         */
        boolean failed;

        // Writes the sticker layout rendered in onPreExecute over the source image, only when
        // stickers were added
        protected Bitmap saveImage(String... params) {
            // With no stickers, nothing is written and the source file is unchanged. The task
            // still finishes with RESULT_OK and marks the screen saved.
            if (bitmap != null) {
                    // The path the image was loaded from, so the image with stickers replaces it.
                    File file = new File(imagePath);
                    MediaScannerConnection.scanFile(StickerViewActivity.this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

                    // Quality 100, and JPEG keeps no alpha. A failed write keeps the source file.
                    if (!FileUtils.writeJpeg(bitmap, 100, file)) {
                        failed = true;
                        return null;
                    }

                    // The same broadcasts as the signature save: the storage root first, then the
                    // written file alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                        StickerViewActivity.this.sendBroadcast(intent);
                    } else {
                        StickerViewActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }

                    StickerViewActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file.getAbsolutePath()))));
                }

                return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.saveImage((String[]) params);
        }

        protected void onPostExecute(Object o) {
            this.onSaveFinished(((Bitmap)o));
        }

        /**
         * Runs on the main thread, so the container can be drawn here. With an empty sticker list
         * no bitmap is made and nothing is written.
         */
        protected void onPreExecute() {
            StickerViewActivity.this.loadingView.show();
            if (StickerViewActivity.this.stickerViews.size() > 0) {
                FrameLayout layout = (FrameLayout)StickerViewActivity.this.findViewById(R.id.canvasLayout);
                bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
                layout.draw(new Canvas(bitmap));
            }
        }

        /**
         * Runs even when nothing was written; only a failed write keeps the screen open.
         */
        protected void onSaveFinished(Bitmap bitmap) {
            if (failed) {
                StickerViewActivity.this.loadingView.hide();
                Toast.makeText(StickerViewActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            // Reached both after a write and when nothing was written; in both cases the caller
            // gets RESULT_OK.
            StickerViewActivity.this.loadingView.hide();
            StickerViewActivity.this.saved = true;
            StickerViewActivity.this.setResult(RESULT_OK);
            StickerViewActivity.this.finish();
        }

    }

}
