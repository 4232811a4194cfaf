/*
 * Shows a frame drawable with empty photo slots laid over it, lets the user fill each slot with a
 * picture picked in MainActivity, and saves the composed layout as a JPEG before passing it to
 * other screens. onCreate reads the frame id from the "img" extra, sets the frame drawable and
 * calls loadFrameViews, which waits for layout, reads the slot rectangles for that frame from an
 * asset JSON and builds one ImageView per slot. Tapping an empty slot starts a pick with request
 * code 1, and onActivityResult loads the chosen file into that slot. The tool, glare and sticker
 * buttons save on the spot and open another screen with request code 3, whose result reloads
 * savedPath into the frame image. Share and the Next menu item go through
 * showInterstitialThenSave, which ends in SaveImageTask opening PhotoEditActivity. The slot
 * arrays, clickedFrame and the two saved paths are the state these callbacks share.
 */
package com.gardator.love.photo.frame.activityes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.gardator.AdManager;
import com.gardator.FrameTouchEffect;
import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.adapter.FrameAdapter;
import com.gardator.love.photo.frame.utils.FrameSettings;
import com.gardator.love.photo.frame.utils.Global;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFrameEffectActivity extends AppCompatActivity implements FrameAdapter.FrameSelectListener {
    /**
     * Set by every successful saveBitmap call, whatever its isSaved flag, and handed to
     * PhotoEditActivity by SaveImageTask.
     */
    public static String lastSavedPath = "";
    public static boolean editing;
    /**
     * Per-slot arrays, together with frameWrappers, frameContainers and frameLoaded, all indexed
     * by slot. loadFrameViews creates all four together with one entry per JSON rectangle, so they
     * stay null until that layout callback has run.
     */
    private ImageView[] frameImages;
    private RelativeLayout[] frameWrappers;
    private FrameLayout[] frameContainers;
    View.OnClickListener frameClickListener;
    View.OnTouchListener frameTouchListener;
    boolean dragging = false;
    String imagePath;
    FrameLayout rootLayout;
    ImageView logoView;
    int position = 1;
    Global appGlobal;
    private FrameLayout frameHolder;
    private ImageView frameImage;
    private RelativeLayout captureLayout;
    private LinearLayout toolButton, glareButton, shareButton, stickerButton;
    private Menu menu;
    private RecyclerView frameList;
    AVLoadingIndicatorView loadingView;
    private ArrayList<View> viewList = new ArrayList<>();
    /**
     * Last touch position; each move event computes its delta from these values and then
     * overwrites them.
     */
    private float touchX, touchY;
    private final int spanCount = 1;
    /**
     * Index of the slot waiting for a picked image, read when the request 1 result arrives; it
     * stays -1 until a slot is tapped.
     */
    private int clickedFrame = -1;
    /**
     * Pointer id recorded on ACTION_DOWN, so later move events follow that same finger.
     */
    private int activePointerId = -1;
    /**
     * frameId is the numeric suffix shared by the drawable name and the JSON key, both formed as
     * "frame" + frameId. savedPath changes only on saves made with isSaved true.
     */
    String frameId, savedPath;
    View clickedView;
    boolean showAd = true;
    ArrayList<String> imagePaths = new ArrayList<>();
    FrameSettings settings = new FrameSettings();
    ArrayList<FrameSettings> settingsList = new ArrayList<>();
    /**
     * True once a slot has received a picture. Taps on a slot that is already filled start no
     * pick.
     */
    private boolean[] frameLoaded;

    /**
     * The listeners are built in the constructor so they already exist when loadFrameViews
     * attaches them to the new slot views.
     */
    public SetFrameEffectActivity() {
        frameClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                clickedView = view;
                // Linear search for the tapped view's slot index. If no entry matches, k stays 0
                // and slot 0 is used.
                int k = 0;
                for (int i = 0; i < frameImages.length; i++) {
                    if (frameImages[i] == view) {
                        k = i;
                    }
                }
                System.out.println("clicked on frame::::::" + k);
                // Only an empty slot opens the picker. clickedFrame is set here, and the result
                // arrives later on the main thread, so the index is always in place by then.
                if (!frameLoaded[k]) {
                    System.out.println("clicked on frame::::::false");
                    Intent intent = new Intent(SetFrameEffectActivity.this, MainActivity.class);
                    intent.putExtra("isFromFrame", true);
                    startActivityForResult(intent, 1);
                    clickedFrame = k;
                }
            }
        };
        frameTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent ev) {
                int frameIndex = 0;
                for (int i = 0; i < frameContainers.length; i++) {
                    if (frameContainers[i] == view) {
                        frameIndex = i;
                    }
                }
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchX = ev.getX();
                        touchY = ev.getY();
                        System.out.println("Dragging ACTION_DOWN.....");
                        activePointerId = ev.getPointerId(0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        System.out.println("Dragging ACTION_MOVE.....");
                        int pointerIndex = ev.findPointerIndex(activePointerId);
                        if (pointerIndex != -1) {
                            float x = ev.getX(pointerIndex);
                            float y = ev.getY(pointerIndex);
                            // Calculate the distance moved
                            float dx = x - touchX;
                            float dy = y - touchY;
                            // Move the frame
                            translateView(frameImages[frameIndex], dx, dy);
                            touchX = x;
                            touchY = y;
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        System.out.println("Dragging ACTION_UP.....");
                        break;
                    }
                }

                return true;
            }
        };
    }

    /**
     * Maps the screen delta through the view's own matrix, so a drag is turned into the view's
     * coordinate frame before being added to its current translation. With an identity matrix,
     * dx=5 and dy=-3 simply add 5 and -3.
     */
    private static void translateView(View view, float dx, float dy) {
        float[] delta = {dx, dy};
        view.getMatrix().mapVectors(delta);
        view.setTranslationX(view.getTranslationX() + delta[0]);
        view.setTranslationY(view.getTranslationY() + delta[1]);
    }

    /**
     * Returns false, with lastSavedPath and savedPath unchanged, when the file cannot be written.
     */
    private boolean saveBitmap(Bitmap bitmap, boolean isSaved) {
        try {
            // The folder named after app_name is created with mkdir, which creates only that one
            // level, when it is missing.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdir();
            }

            // The file name is the current time in milliseconds, so each save writes a new file
            // and never overwrites an earlier one.
            File imgFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + System.currentTimeMillis() + ".jpg");
            String imgPath = imgFile.toString();
            OutputStream fileStream = new FileOutputStream(imgPath);
            // JPEG at quality 100. The stream is closed before the result is checked, so it is
            // released on both outcomes.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
            fileStream.close();
            if (!written) {
                return false;
            }
            // Asks the media scanner to index the new file so it appears in the gallery.
            Intent scanMediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanMediaIntent.setData(Uri.fromFile(imgFile));
            sendBroadcast(scanMediaIntent);

            lastSavedPath = imgPath;

            // The tool, glare and sticker buttons pass true, which makes savedPath the file they
            // hand on. SaveImageTask passes false, so savedPath keeps its previous value.
            if (isSaved)
            {
                savedPath = lastSavedPath;
                Log.d("", "saveBitmap: "+savedPath);
            }
            return true;
        } catch (IOException ignored) {

        }
        return false;
    }

    /**
     * The dialog is left open. The save runs in the background, and its onPostExecute opens
     * PhotoEditActivity.
     */
    private void onSaveConfirmed(AlertDialog dialog) {
        new SaveImageTask(captureBitmap()).execute();
    }

    /**
     * Closes without saving but still reports RESULT_OK to the caller.
     */
    private void onDiscardConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void initViews() {
        // Replaces the field's initial value of 1, and falls back to 0 when the extra is missing.
        position = getIntent().getIntExtra("position", 0);
        captureLayout = (RelativeLayout) findViewById(R.id.captureLayout);
        frameList = (RecyclerView) findViewById(R.id.rcFrame);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        frameList.setLayoutManager(layoutManager);
        frameList.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The adapter receives the screen size and reports taps through onFrameSelected. The list
        // starts hidden.
        FrameAdapter frameAdapter = new FrameAdapter(getApplicationContext(), SetFrameEffectActivity.this, true);
        frameAdapter.setScreenSize(width, height);
        frameList.setAdapter(frameAdapter);
        toolButton = findViewById(R.id.btn_tool);
        glareButton = findViewById(R.id.btn_glare);
        shareButton = findViewById(R.id.btn_share);
        stickerButton = findViewById(R.id.btn_sticker);
        loadingView = findViewById(R.id.avi);
    }

    private void setupClickListeners() {
        // Each of the three editor buttons saves synchronously on the UI thread and stops with a
        // toast on failure. Otherwise it opens its screen with request code 3, and that result
        // reloads savedPath into the frame image.
        toolButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!saveBitmap(captureBitmap(), true)) {
                    Toast.makeText(SetFrameEffectActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(SetFrameEffectActivity.this, ToolActivity.class);
                intent.putExtra("img", savedPath);
                startActivityForResult(intent, 3);
            }
        });

        glareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!saveBitmap(captureBitmap(), true)) {
                    Toast.makeText(SetFrameEffectActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(SetFrameEffectActivity.this, GlareActivity.class);
                intent.putExtra("img", savedPath);
                startActivityForResult(intent, 3);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showInterstitialThenSave();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!saveBitmap(captureBitmap(), true)) {
                    Toast.makeText(SetFrameEffectActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(SetFrameEffectActivity.this, StickerViewActivity.class);
                intent.putExtra("img", savedPath);
                startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    public void onFrameSelected(int position, boolean isNormal) {
        // Adapter positions start at 0 while frame ids start at 1, so position 0 selects frame
        // "1".
        frameId = String.valueOf(position + 1);
    }

    /**
     * Hides the frame list, then copies captureLayout's drawing cache into a separate bitmap. The
     * copy is needed because the cache is disabled right after.
     */
    public Bitmap captureBitmap() {
        Bitmap returnedBitmap;
        frameList.setVisibility(View.GONE);
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache(true);
        captureLayout.buildDrawingCache();
        returnedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        return returnedBitmap;
    }


    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close app?");
        // The buttons get null listeners and are wired only after show(), because getButton
        // returns the buttons only once the dialog is shown. Wiring them this way also means a
        // click does not dismiss the dialog by itself.
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Back", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSaveConfirmed(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onDiscardConfirmed(dialog);
            }
        });
    }

    /**
     * Removes old slot views, then defers building the new ones to the first global layout. Before
     * that, frameHolder reports a width and height of 0, so every scaled slot would collapse to
     * size 0.
     */
    public void loadFrameViews() {
        frameHolder.removeAllViews();
        ViewTreeObserver vto = frameImage.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                JSONArray data = null;
                try {
                    // Reads the array at dimensions → "frame"+frameId. Each of its entries gives
                    // x, y, w and h for one slot.
                    data = new JSONObject(readDimensionsJson()).getJSONObject("dimensions").getJSONArray("frame" + frameId);
                    frameWrappers = new RelativeLayout[data.length()];
                    frameImages = new ImageView[data.length()];
                    frameContainers = new FrameLayout[data.length()];
                    frameLoaded = new boolean[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        frameImages[i] = new ImageView(SetFrameEffectActivity.this);
                        frameContainers[i] = new FrameLayout(SetFrameEffectActivity.this);
                        frameWrappers[i] = new RelativeLayout(SetFrameEffectActivity.this);
                        int x = data.getJSONObject(i).getInt("x");
                        int y = data.getJSONObject(i).getInt("y");
                        int h = data.getJSONObject(i).getInt("h");
                        int w = data.getJSONObject(i).getInt("w");
                        frameImages[i].setImageResource(R.drawable.add_new);
                        frameImages[i].setBackgroundColor(Color.WHITE);
                        frameImages[i].setOnClickListener(frameClickListener);
                        // Dimensions in the JSON are given for an 800x480 frame and scaled to the holder
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameHolder.getWidth() * w / 800, frameHolder.getHeight() * h / 480);
                        frameWrappers[i].setLayoutParams(layoutParams);
                        frameImages[i].setLayoutParams(layoutParams);

                        frameWrappers[i].setX(frameHolder.getWidth() * x / 800);
                        frameWrappers[i].setY(frameHolder.getHeight() * y / 480);
                        // Builds the hierarchy holder → container → wrapper → image, one chain per
                        // slot.
                        frameHolder.addView(frameContainers[i]);
                        frameContainers[i].addView(frameWrappers[i]);
                        frameWrappers[i].addView(frameImages[i]);
                    }
                    // The listener is removed so the slots are built once. The method was renamed
                    // at API 16, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        frameImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        frameImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads the whole asset in one buffer sized by available() and decodes it as UTF-8. It returns
     * null when the asset cannot be read.
     */
    public String readDimensionsJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("frame_dimensions.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void showInterstitialThenSave() {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(SetFrameEffectActivity.this);
        progressDialog.setMessage("Ad is Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        try {
            // There are three outcomes. With no ad object or an unloaded ad, the image is saved at
            // once and a new ad load is requested. With a loaded ad, a spinner shows for 1500 ms,
            // the ad is shown, and the save waits for onAdClosed or onAdFailedToLoad.
            AdManager adManager = AdManager.getInstance();
            final InterstitialAd interstitial = adManager.getInterstitialAd();
            if (interstitial == null) {
                if (!SetFrameEffectActivity.this.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new SaveImageTask(captureBitmap()).execute();
                adManager.loadInterstitial(this);

            } else {
                Log.d("", "ShowingAd: " + interstitial.isLoaded());
                if (interstitial.isLoaded()) {
                    if (!SetFrameEffectActivity.this.isFinishing()) {
                        progressDialog.show();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!SetFrameEffectActivity.this.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            interstitial.show();
                        }
                    }, 1500);

                } else {
                    if (!SetFrameEffectActivity.this.isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new SaveImageTask(captureBitmap()).execute();
                    adManager.loadInterstitial(this);
                }

                // The listener is set in both branches that have an ad object, so the ad's close
                // or load failure each start a SaveImageTask.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        new SaveImageTask(captureBitmap()).execute();
                        if (!SetFrameEffectActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        new SaveImageTask(captureBitmap()).execute();
                        if (!SetFrameEffectActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception exception) {
            new SaveImageTask(captureBitmap()).execute();
            if (!SetFrameEffectActivity.this.isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.d("", "ShowingAd: " + exception.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {

            // Request 22 takes a new image path and runs initViews again, which rebuilds the list
            // and adapter and rebinds the buttons.
            if (requestCode == 22) {
                if (data != null) {
                    imagePath = data.getStringExtra("img");
                    initViews();
                }
            }
            if (requestCode == 1) {


                if (data == null)
                    return;

                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        // Loads the picked file into the slot recorded in clickedFrame and marks
                        // that slot as filled, so later taps on it open no picker. Any exception,
                        // for example an index of -1, is caught and printed.
                        if (data.getExtras().containsKey("filePath")) {
                            String filePath = bundle.getString("filePath");
                            File file = new File(filePath);
                            Glide.with(SetFrameEffectActivity.this).load(file.getPath()).into(frameImages[clickedFrame]);
                            frameLoaded[clickedFrame] = true;
                            frameImages[clickedFrame].setOnTouchListener(new FrameTouchEffect());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 3) {
                // Reloads the file the editor screen worked on, bypassing Glide's memory and disk
                // caches so it is decoded fresh from disk.
                Glide.with(SetFrameEffectActivity.this).load(savedPath).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                        frameImage.setImageBitmap(resource);
                    }
                });
            } else if (requestCode == 2) {
                // For request 2, the activity closes only when no data comes back.
                if (data == null) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

        }
    }


    @Override
    public void onBackPressed() {
        // A visible frame list is closed first, and only the next back press asks about saving.
        if (frameList.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.GONE);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated into a
        // window without a status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_frame);
        appGlobal = (Global) getApplication();
        rootLayout = findViewById(R.id.rootLayout);
        logoView = findViewById(R.id.logo);
        frameHolder = findViewById(R.id.frameHolder);
        frameImage = findViewById(R.id.frame);


        // The slots and the frame drawable are set up only when the launching intent carries
        // extras, since the frame id comes from the "img" extra.
        if (getIntent().getExtras() != null) {
            frameId = getIntent().getExtras().getString("img");
            frameImage.setImageResource(getResources().getIdentifier("frame" + frameId, "drawable", getPackageName()));
            loadFrameViews();
        }

        initViews();
        setupClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_bar, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_next) {
            // A spinner replaces the Next icon until openEditor clears it when the save finishes.
            item.setActionView(new ProgressBar(this));
            showInterstitialThenSave();
        }

        return true;
    }

    /**
     * The bitmap is captured on the UI thread by the caller and written on a background thread.
     * The result comes back on the UI thread, which opens the editor.
     */
    public class SaveImageTask extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Returns null when the file could not be written.
            return this.saveImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            openEditor(bitmap);
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading indicator before the file write starts. openEditor hides it on
            // both outcomes.
            loadingView.show();
        }

        protected Bitmap saveImage(String... paths) {
            // Returns the same bitmap on success and null on failure, so onPostExecute can tell
            // the two apart.
            return saveBitmap(bitmap, false) ? bitmap : null;
        }

        protected void openEditor(Bitmap bitmap) {
            // The save path is over, so the Next item shows its icon again.
            if (menu != null) {
                menu.findItem(R.id.item_next).setActionView(null);
            }
            // A null bitmap means the file could not be written.
            if (bitmap == null) {
                loadingView.hide();
                Toast.makeText(SetFrameEffectActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(SetFrameEffectActivity.this, PhotoEditActivity.class);
            // Passes lastSavedPath because this task saves with isSaved false, which leaves
            // savedPath unchanged.
            intent.putExtra("img", lastSavedPath);


            startActivityForResult(intent, 4);
            loadingView.hide();
        }
    }

}
