/*
 * Lets the user put styled text over a photo and writes the result back over the same image file.
 * On start it loads the image named by the "img" extra, reads the text palette and the font files
 * under textfonts, wires the tool buttons and opens AddTextActivity at once. When that screen
 * returns RESULT_OK with a "text" extra, the text becomes a TextSticker on the TextStickerView.
 * Font, color, background color and size choices act on currentSticker, the last sticker added or
 * tapped, and are kept in fields for the next sticker. Saving locks the sticker view, renders
 * canvasLayout to a bitmap on the UI thread, writes it as JPEG in the background and finishes with
 * RESULT_OK.
 */
package com.gardator.love.photo.frame.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.adapter.BackgroundColorAdapter;
import com.gardator.love.photo.frame.adapter.ColorAdapter;
import com.gardator.love.photo.frame.adapter.FontAdapter;
import com.gardator.love.photo.frame.utils.AppUtils;
import com.gardator.love.photo.frame.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.TextStickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextActivity extends AppCompatActivity {

    ImageView imageView;
    Bitmap bitmap;
    String imagePath;
    AVLoadingIndicatorView loadingIndicator;

    RelativeLayout canvasLayout, toolsLayout;
    Toolbar toolbar;
    ImageView closeButton, saveButton;

    int[] colors;
    private TextStickerView stickerView;
    /**
     * Text color for new stickers, updated by changeColor; starts as the first entry of
     * R.array.colors.
     */
    int selectedColor;
    // -1 means no background color
    int selectedBackgroundColor = -1;
    public TextSticker currentSticker;

    DiscreteSeekBar sizeSeekBar;
    /**
     * Size given to each new sticker; the size seek bar overwrites it with its current value.
     */
    int textSize = 28;
    String[] fontNames;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    LinearLayout fontsButton, colorsButton, backgroundColorsButton, sizeButton, applyButton;


    /**
     * Font file name for new stickers: the first name listed under textfonts, then the last font
     * picked while a sticker existed.
     */
    String fontName;

    FrameLayout adContainer;

    /**
     * Set only after a successful save, so back navigation can leave without the exit dialog.
     */
    boolean saveCompleted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_text5);
        initViews();

        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        adContainer.setVisibility(View.GONE);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.actionSave) {

            // Locking stops touch editing of the stickers before the canvas is captured.
            stickerView.setLocked(true);

            SaveImageTask saveImageTask = new SaveImageTask();
            saveImageTask.execute();

        }


        return true;
    }

    /**
     * Hides the tools before saving and, once the file is written, returns RESULT_OK and closes.
     * The caller reads the result from the file at imagePath, not from an Intent. After a failed
     * write the screen stays open.
     */
    public class SaveImageTask extends AsyncTask<String, String, Bitmap> {
        /**
         * Snapshot made in onPreExecute and handed back from doInBackground when the write
         * succeeds.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            toolsLayout.setVisibility(View.GONE);

            RelativeLayout canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);


            // Views must be drawn on the UI thread, so the render happens here rather than in
            // doInBackground; only the file write runs off it.
            bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bitmap);
            canvasLayout.draw(c);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // The file returned by saveCanvasToFile is not needed here; a null return becomes a
            // null result, which onPostExecute reports as a failed save.
            return saveCanvasToFile(bitmap) == null ? null : bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result == null) {
                loadingIndicator.hide();
                Toast.makeText(TextActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }

            loadingIndicator.hide();
            // Marks the edit as saved, so onBackPressed would leave without asking.
            saveCompleted = true;

            setResult(RESULT_OK);

            finish();




        }
    }

    /**
     * Writes the render of canvasLayout, at its on-screen size, as JPEG over imagePath, so the
     * image this activity was opened with is replaced by the edited one. Returns null, with that
     * image kept, when the write fails.
     */
    private File saveCanvasToFile(Bitmap result) {

        // Makes sure AppUtils.saveDirectory exists; the write below still targets imagePath.
        File folder = new File(AppUtils.saveDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File saveFile = new File(imagePath);

        // The new JPEG replaces the old file only once it is fully written.
        if (!FileUtils.writeJpeg(result, 100, saveFile)) {
            return null;
        }


        // also send broadcast to reflect changes in photo gallery

        final Intent intent;
        // From KitKat on, a scanner request for the external storage root is sent; on older
        // releases a media-mounted broadcast asks for the rescan instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        }
        sendBroadcast(intent);


        // scan the saved file itself
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile.getAbsolutePath()))));


        return saveFile;
    }

    /**
     * Builds a TextSticker with the given style and adds it to stickerView as currentSticker, so
     * the tool methods edit it. A backgroundColor of -1 leaves the sticker with no background.
     * Because the minimum and maximum text sizes are the same value, resizeText keeps textSize and
     * does not shrink the text to fit.
     */
    public void addSticker(String text, int textColor, String typefacePath, int backgroundColor, int textSize){

        currentSticker = new TextSticker(this);
        currentSticker.setText(text);
        currentSticker.setTextColor(textColor);
        currentSticker.setMaxTextSize(textSize);
        currentSticker.setMinTextSize(textSize);


        if(backgroundColor != -1){
            currentSticker.setBackgroundColor(getApplicationContext(), backgroundColor);
        }

        currentSticker.setTypeface(getApplicationContext(), typefacePath);

        currentSticker.resizeText();

        stickerView.addSticker(currentSticker);


    }

    /**
     * Acts only on the selected sticker; the caller has already stored the value in textSize for
     * later stickers. Calling stickerView.replace and then invalidate makes the view take up and
     * redraw the edit, and each change method below does the same.
     */
    public void changeTextSize(int sizeProgress) {

        if(currentSticker != null) {
            currentSticker.setMaxTextSize(sizeProgress);
            currentSticker.setMinTextSize(sizeProgress);
            stickerView.replace(currentSticker);
            stickerView.invalidate();
        }

    }

    /**
     * fontIndex indexes fontNames, the list FontAdapter is built from. The chosen font also
     * becomes the default for later stickers, but only while a sticker exists; with none, nothing
     * is stored.
     */
    public void changeFont(int fontIndex) {
        if(currentSticker != null) {
            fontName = fontNames[fontIndex];
            currentSticker.setTypeface(getApplicationContext(), fontName);
            stickerView.replace(currentSticker);
            stickerView.invalidate();
        }
    }

    /**
     * colorIndex indexes colors, the palette given to ColorAdapter. The choice is stored for later
     * stickers only when a sticker exists.
     */
    public void changeColor(int colorIndex) {
        if(currentSticker != null) {
            selectedColor = colors[colorIndex];
            currentSticker.setTextColor(selectedColor);
            stickerView.replace(currentSticker);
            stickerView.invalidate();
        }
    }

    public void changeBackgroundColor(int colorIndex) {
        if(currentSticker != null) {

            // Index 0 of the background palette means no background. It resets the -1 marker and
            // clears the sticker's background instead of painting AppUtils.backgroundColors[0].
            if(colorIndex == 0) {
                selectedBackgroundColor = -1;
                currentSticker.clearBackgroundColor(getApplicationContext());
            } else {
                selectedBackgroundColor = AppUtils.backgroundColors[colorIndex];
                currentSticker.setBackgroundColor(getApplicationContext(), selectedBackgroundColor);
            }

            stickerView.replace(currentSticker);
            stickerView.invalidate();
        }
    }

    public void initViews(){

        // Path of the image to edit; it is both the picture shown here and the file overwritten on
        // save.
        imagePath = getIntent().getStringExtra("img");


        toolbar = (Toolbar) findViewById(R.id.theme_text_menu);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Finds the toolbar's title TextView by matching its text against the activity title and
        // gives it the script font from assets; the loop stops at the first match.
        for(int i=0;i<toolbar.getChildCount();i++) {
            View view = toolbar.getChildAt(i);
            if(view instanceof TextView){
                TextView textView = (TextView) view;
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");
                if(textView.getText().equals(getTitle())){
                    textView.setTypeface(myTypeface);
                    break;
                }
            }
        }

        getSupportActionBar().setTitle("Text");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.navigateBack(TextActivity.this);

            }
        });

        closeButton = (ImageView) findViewById(R.id.closeButton);
        saveButton = (ImageView) findViewById(R.id.saveButton);
        imageView = (ImageView) findViewById(R.id.iv_choosephoto);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);
        canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);

        // Decoded here for display, and decoded again in onActivityResult after AddTextActivity
        // has been given the same path.
        bitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(bitmap);

        afterInit();

        // tools
        toolsLayout = (RelativeLayout) findViewById(R.id.toolsLayout);
        fontsButton = (LinearLayout) findViewById(R.id.fontsButton);
        colorsButton = (LinearLayout) findViewById(R.id.colorsButton);
        backgroundColorsButton = (LinearLayout) findViewById(R.id.backgroundColorsButton);
        sizeButton = (LinearLayout) findViewById(R.id.sizeButton);

        stickerView = (TextStickerView) findViewById(R.id.stickerView);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_filter);

        sizeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);
        applyButton = (LinearLayout) findViewById(R.id.applyButton);

        // get colors
        TypedArray colorsArray = getResources().obtainTypedArray(R.array.colors);
        colors = new int[colorsArray.length()];
        for(int i=0;i<colorsArray.length();i++){
            colors[i] = colorsArray.getColor(i, 0);
        }

        colorsArray.recycle();

        selectedColor = colors[0];

        // get font names
        loadFontNames("textfonts");


        setupToolListeners();

        // Starts the text entry screen right away with request code 6; onActivityResult matches
        // that code and adds the entered text as a sticker.
        Intent i = new Intent(TextActivity.this, AddTextActivity.class);
        i.putExtra("img", imagePath);

        startActivityForResult(i, 6);
    }

    public void setupToolListeners() {

        // Each list tool hides the size seek bar, shows the shared recycler and gives it a new
        // horizontal layout manager and adapter, so the list shows whichever tool was tapped last.
        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeSeekBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new FontAdapter(TextActivity.this, fontNames));
            }
        });

        colorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeSeekBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new ColorAdapter(TextActivity.this, colors, false));
            }
        });


        backgroundColorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeSeekBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // Background colors come from AppUtils.backgroundColors, whose index 0
                // changeBackgroundColor treats as no background.
                recyclerView.setAdapter(new BackgroundColorAdapter(TextActivity.this, AppUtils.backgroundColors, true));
            }
        });



        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSizeControl();


            }
        });

        // Apply and the save icon both lock the stickers and start the same save as the menu
        // action.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stickerView.setLocked(true);
                new SaveImageTask().execute();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stickerView.setLocked(true);
                new SaveImageTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

    }

    /**
     * The button listeners are attached after show, because getButton returns the buttons only
     * once the dialog is shown. Setting a button's own click listener stops the dialog from
     * dismissing itself, so both handlers dismiss it.
     */
    public void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveConfirmed(dialog);

            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseConfirmed(dialog);
            }
        });
    }


    @Override
    public void onBackPressed() {

        // Until a save has succeeded, back asks whether to save first.
        if(saveCompleted) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }

    }

    private void onSaveConfirmed(AlertDialog dialog) {
        dialog.dismiss();

        stickerView.setLocked(true);

        SaveImageTask saveImageTask = new SaveImageTask();
        saveImageTask.execute();
    }

    /**
     * Leaves with no result set, so the caller gets RESULT_CANCELED, and nothing is written to
     * imagePath.
     */
    private void onCloseConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        finish();
    }
    /**
     * Runs from onActivityResult before each sticker is added. It shows the view again, unlocks it
     * after any earlier save attempt, and sets up the corner icons and the operation listener
     * again.
     */
    public void setupStickerView(){

        stickerView.setVisibility(View.VISIBLE);


        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_average_zoom_normal), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_it_flip_normal), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.rotate_sticker), 2);


        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, rotateIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setBackgroundColor(Color.TRANSPARENT);

        stickerView.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {

                // A tap makes a text sticker the target of the font, color, background and size
                // tools.
                if(sticker instanceof TextSticker) {
                    currentSticker = (TextSticker) sticker;
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });

    }

    /**
     * Hook called from initViews once the image is shown and before the tool views are looked up;
     * it does nothing here.
     */
    public void afterInit(){

    }

    /**
     * Swaps the recycler for the seek bar and sets the seek bar's listener again on each call.
     * Every value change, whether from the user or not, updates textSize and resizes the selected
     * sticker.
     */
    public void showSizeControl(){
        recyclerView.setVisibility(View.GONE);
        sizeSeekBar.setVisibility(View.VISIBLE);

        sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                textSize = value;
                changeTextSize(textSize);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Handles only a successful return from the text screen started with code 6; a cancelled
        // return leaves the image without a sticker.
        if(resultCode==RESULT_OK && requestCode==6){

            bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.setImageBitmap(bitmap);

            // Without a data Intent, only the image is refreshed and no sticker is added.
            if(data!=null){
                String text = data.getStringExtra("text");
                setupStickerView();
                addSticker(text, selectedColor, fontName, selectedBackgroundColor, textSize);
            }

        }

    }

    /**
     * Lists the file names in the given assets folder into fontNames, writes each one to the error
     * log and makes the first one the default fontName.
     */
    private void loadFontNames(String path){


        AssetManager assets= getResources().getAssets();


        fontNames = new String[]{};

        try {
            fontNames= assets.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(fontNames!=null){
            for(int i=0;i<fontNames.length;i++){
                Log.e("file", fontNames[i]);
            }

            fontName = fontNames[0];

        }

    }

}
