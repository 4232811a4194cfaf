/*
 * Lets the user draw over an image file in a chosen marker color and writes the result back to
 * that same file. initViews reads the "img" path and builds the color row around the ink view. It
 * also has Glide load the image with caching off, then sizes the image view, the ink view and
 * their container to the bitmap's pixels. Done and Save start SignatureSaveTask, which renders the
 * container on the main thread in onPreExecute, writes it as a JPEG in the background, and
 * finishes with RESULT_OK. Close and back go through showSaveDialog until a save has succeeded,
 * which the saved flag tracks.
 */
package com.gardator.love.photo.frame.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.adapter.ColorAdapter;
import com.gardator.love.photo.frame.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.wordpress.priyankvex.paintapp.InkView;

import java.io.File;

/**
 * Screen for drawing a signature over the image at the path in the "img" extra. Saving renders the
 * drawing area to a JPEG that replaces that file, then finishes with RESULT_OK.
 */
public class SignatureActivity extends AppCompatActivity
{
    Toolbar toolbar;
    /**
     * Marker colors copied from R.array.markercolors in array order; the same array is handed to
     * the color adapter.
     */
    int[] colors;
    /**
     * Path of the file that is both loaded for display and overwritten on save.
     */
    String imagePath;
    /**
     * Read from the "iseffect" extra, false when the extra is absent.
     */
    boolean isEffect;
    ImageView bitmapView;
    RelativeLayout canvasLayout;
    FrameLayout adContainer;
    AVLoadingIndicatorView loadingView;
    InkView inkView;
    RecyclerView colorList;
    LinearLayoutManager layoutManager;
    /**
     * Set to true only in onSaveFinished after a successful write; while false, back opens the
     * save dialog.
     */
    boolean saved;
    ImageView clearButton, doneButton,closeButton,saveButton;

    /**
     * Must run after setContentView, because every view lookup here depends on the inflated
     * layout.
     */
    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Signature");
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SignatureActivity.this.finish();
            }
        });
        // An entry that cannot be resolved as a color becomes 0 through getColor's default; the
        // TypedArray is recycled once every value is copied.
        TypedArray colorArray = this.getResources().obtainTypedArray(R.array.markercolors);
        this.colors = new int[colorArray.length()];
        for (int i = 0; i < colorArray.length(); ++i) {
            this.colors[i] = colorArray.getColor(i, 0);
        }
        colorArray.recycle();
        this.bitmapView = (ImageView) this.findViewById(R.id.bitmapimage);
        this.inkView = (InkView) this.findViewById(R.id.inkView);
        this.canvasLayout = (RelativeLayout) this.findViewById(R.id.canvasLayout);
        this.loadingView = (AVLoadingIndicatorView) this.findViewById(R.id.loadingView);
        this.colorList = (RecyclerView) this.findViewById(R.id.colorRecyclerView);
        // The swatches form a single scrolling row.
        this.layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.colorList.setLayoutManager(this.layoutManager);
        this.colorList.setAdapter(new ColorAdapter(this, this.colors, this.inkView, false));
        // Size the drawing area to match the loaded image
        Glide.with(this).load(this.imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                // Glide delivers this on the main thread once decoding ends. Layout params are in
                // pixels, so a 1080x1350 bitmap makes the container, the ink view and the image
                // view all 1080x1350 px, and the saved render then has the bitmap's size.
                SignatureActivity.this.bitmapView.setImageBitmap(bitmap);
                SignatureActivity.this.canvasLayout.getLayoutParams().height = bitmap.getHeight();
                SignatureActivity.this.canvasLayout.getLayoutParams().width = bitmap.getWidth();
                SignatureActivity.this.inkView.getLayoutParams().height = bitmap.getHeight();
                SignatureActivity.this.inkView.getLayoutParams().width = bitmap.getWidth();
                SignatureActivity.this.bitmapView.getLayoutParams().height = bitmap.getHeight();
                SignatureActivity.this.bitmapView.getLayoutParams().width = bitmap.getWidth();
            }
        });
        this.clearButton = (ImageView) this.findViewById(R.id.clearButton);
        this.doneButton = (ImageView) this.findViewById(R.id.doneButton);
        this.clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clears the ink view; the image view underneath is a separate view and is not
                // touched.
                SignatureActivity.this.inkView.clear();
            }
        });
        this.doneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Done and Save start the same task, and each tap creates a new task because an
                // AsyncTask runs only once.
                new SignatureSaveTask().execute(new String[0]);
            }
        });

        this.closeButton = (ImageView) findViewById(R.id.btn_back);
        this.saveButton = (ImageView) findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new SignatureSaveTask().execute(new String[0]);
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
     * Save and Close get no listener here; they are the dialog's positive and negative buttons,
     * wired after show().
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.Warning));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Setting a View listener replaces the dialog's own click handling, so the dialog no
        // longer dismisses itself; each handler dismisses it explicitly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               SignatureActivity.this.onSaveConfirmed(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SignatureActivity.this.onCloseConfirmed(dialog);
            }
        });
    }

    /**
     * On success the task finishes the activity itself; after a failed write the screen stays open
     * with the dialog gone.
     */
    private void onSaveConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        new SignatureSaveTask().execute(new String[0]);
    }

    /**
     * Leaves without saving and without setting a result.
     */
    private void onCloseConfirmed(AlertDialog dialog) {
        dialog.dismiss();
        this.finish();
    }

    /**
     * Only request 2 with RESULT_OK is handled. It passes success to the caller and adds
     * "iseffect"=true when data came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code or result, including a cancel, leaves this screen open with no result
        // set.
        if(resultCode == RESULT_OK && requestCode == 2) {
            if(data != null) {
                Intent result = new Intent();
                result.putExtra("iseffect", true);
                this.setResult(RESULT_OK, result);
            }
            else {
                this.setResult(RESULT_OK);
            }

            this.finish();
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

    /**
     * The window flags are set before setContentView, and initViews runs before the ad container
     * is looked up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is hidden.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_signature);
        this.initViews();
        this.adContainer = (FrameLayout) this.findViewById(R.id.adView);
        // The ad area takes no space.
        this.adContainer.setVisibility(View.GONE);
    }


    /**
     * Raw AsyncTask, so params and results are Object; doInBackground casts to String[] and
     * onPostExecute to Bitmap.
     */
    public class SignatureSaveTask extends AsyncTask {
        /**
         * Rendered on the main thread in onPreExecute and written in the background; on success
         * the same Bitmap is returned.
         */
        Bitmap bitmap;

        // Overwrites the source image with the drawing layout rendered in onPreExecute
        protected Bitmap saveImage(String... params) {
                // The same path the image was loaded from, so the source file is replaced.
                File file = new File(imagePath);

                MediaScannerConnection.scanFile(SignatureActivity.this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

                // JPEG at quality 90 keeps no alpha channel. A failed write keeps the source file
                // and reports null.
                if (!FileUtils.writeJpeg(bitmap, 90, file)) {
                    return null;
                }

                // Both branches broadcast about the whole external storage root: API 19 and newer
                // with a scan action, older ones with a media-mounted action. The broadcast that
                // follows targets only the written file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    SignatureActivity.this.sendBroadcast(intent);
                } else {
                    SignatureActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                SignatureActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file.getAbsolutePath()))));
                // A non-null result is what onSaveFinished treats as success.
                return bitmap;
            }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because every caller passes new String[0]; the values themselves are
            // never read.
            return this.saveImage((String[]) params);
        }

        protected void onPostExecute(Object result) {
            this.onSaveFinished(((Bitmap)result));
        }

        /**
         * Runs on the main thread before doInBackground, which is why the view is drawn here and
         * not in the background. The bitmap takes the container's current size, for example
         * 1080x1350 after the Glide callback, and draw() captures the image and the ink together.
         */
        protected void onPreExecute() {
            SignatureActivity.this.loadingView.show();
            RelativeLayout layout = (RelativeLayout)SignatureActivity.this.findViewById(R.id.canvasLayout);
            bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            layout.draw(new Canvas(bitmap));
        }

        /**
         * Runs on the main thread after the write. It marks the screen saved, reports RESULT_OK
         * and finishes; after a failed write it stays open.
         */
        protected void onSaveFinished(Bitmap bitmap) {
            // Null comes only from a failed write; the indicator is hidden and saved stays false,
            // so back still asks.
            if (bitmap == null) {
                SignatureActivity.this.loadingView.hide();
                Toast.makeText(SignatureActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            SignatureActivity.this.saved = true;
            SignatureActivity.this.loadingView.hide();
            SignatureActivity.this.setResult(RESULT_OK);
            SignatureActivity.this.finish();
        }
    }

}
