/*
 * Shows the photo at the path passed in the img extra and opens text, glare and signature editors,
 * each of which works on that same file and reports back through onActivityResult. Saving goes
 * through showAdThenShare, which shows a loaded interstitial first when one is ready and otherwise
 * starts SaveAndShareTask at once. That task draws the photo_container layout into a bitmap,
 * writes it over imagePath and hands the path to ShareActivity before finishing this screen.
 * shareLaunched records that hand-off, and onBackPressed uses it to choose between going to the
 * main screen and asking whether to save.
 */
package com.gardator.love.photo.frame.activityes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.gardator.AdManager;
import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.utils.AppUtils;
import com.gardator.love.photo.frame.utils.FileUtils;

import java.io.File;

public class PhotoEditActivity extends AppCompatActivity {
    LinearLayout textButton;
    LinearLayout glareButton;
    LinearLayout saveButton;
    LinearLayout signatureButton;
    ImageView nextButton;
    ImageView homeButton;
    RelativeLayout photoContainer;
    Toolbar toolbar;
    ImageView photoView;
    String imagePath;
    private final String[] toolNames = {"Text", "Glare", "Signature"};
    /**
     * Set only by launchShare after a successful write; onBackPressed reads it to skip the save
     * prompt.
     */
    boolean shareLaunched = false;

    /**
     * Dialog Save: hides the next button so it is not tapped again while the save runs, then saves
     * and shares.
     */
    private void onSaveDialogYes(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
        nextButton.setVisibility(View.GONE);
        new SaveAndShareTask().execute();
    }

    /**
     * Dialog Back: closes without saving but still reports RESULT_OK to the caller.
     */
    private void onSaveDialogNo(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Writes the render of photo_container over imagePath as a JPEG at quality 100, replacing the
     * source file. Returns null, with the source file kept, when the write fails.
     */
    private File saveEditedImage(Bitmap bitmap) {
        // Create app recognizable directory on storage
        String folderName = AppUtils.saveDirectory;
        // Creates the app folder, with any missing parents, when it is absent.
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = new File(imagePath);

        if (!FileUtils.writeJpeg(bitmap, 100, file)) {
            return null;
        }

        // The broadcasts ask the media scanner to pick up the rewritten file so galleries show the
        // edited version. KitKat and later get a scan request for the storage root, older releases
        // a media-mounted broadcast, and both also get a scan of the file itself.
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            intent.setData(contentUri);
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        }
        sendBroadcast(intent);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getAbsolutePath()))));

        return file;
    }

    public void setupViews() {
        // imagePath is the one file that every editor and the save step read and overwrite.
        imagePath = getIntent().getStringExtra("img");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        signatureButton = findViewById(R.id.signature_button);
        glareButton = findViewById(R.id.glare_button);
        saveButton = findViewById(R.id.save_button);
        textButton = findViewById(R.id.text_button);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Finds the toolbar's title TextView by comparing its text with the activity title and
        // gives it the script font; the font is loaded again for each TextView child until the
        // match is found.
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");

                if (textView.getText().equals(getTitle())) {
                    textView.setTypeface(font);
                    break;
                }
            }
        }
        // setTitle after the loop changes the text of that same TextView, which keeps the font set
        // above.
        getSupportActionBar().setTitle("Edit Photo");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.goHome(PhotoEditActivity.this);
            }
        });


        photoView = findViewById(R.id.photo_view);
        photoContainer = findViewById(R.id.photo_container);
        // The callback puts the delivered bitmap into photoView.
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    // Both Glide caches are skipped, so the bitmap always comes from the file as
                    // it is now on disk, which matters after an editor has rewritten it.
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        photoView.setImageBitmap(resource);
                    }
                });

        setupToolButtons();

        homeButton = findViewById(R.id.home_button);
        nextButton = findViewById(R.id.next_button);

        // Next and Save both go through the ad step before saving.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenShare();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.goHome(PhotoEditActivity.this);
            }
        });
    }

    /**
     * Renders on the UI thread, writes off it, then opens ShareActivity and finishes this screen.
     * doInBackground returns null when the write failed, and launchShare then stays here.
     */
    public class SaveAndShareTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Rendered in onPreExecute and written in the background; on success the same object comes
         * back as the task result.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            // Render the photo container into a bitmap
            RelativeLayout view = (RelativeLayout) findViewById(R.id.photo_container);

            // Views may only be drawn on the UI thread, which is why the render happens here; the
            // bitmap takes the container's current on-screen size.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }

        protected Bitmap saveInBackground(String... params) {
            return saveEditedImage(bitmap) == null ? null : bitmap;
        }

        protected void launchShare(Bitmap bitmap) {
            // On a null result the user stays on this screen with a toast, and shareLaunched stays
            // false, so back still offers the save dialog.
            if (bitmap == null) {
                Toast.makeText(PhotoEditActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            shareLaunched = true;
            Intent intent = new Intent(PhotoEditActivity.this, ShareActivity.class);
            intent.putExtra("img", imagePath);
            startActivityForResult(intent, 2);
            finish();
        }

        @Override
        protected Bitmap doInBackground(String... files) {
            return saveInBackground(files);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            launchShare(result);
        }
    }

    /**
     * All three editors start with request code 3 and get imagePath; onActivityResult reloads the
     * photo when any of them returns RESULT_OK.
     */
    public void setupToolButtons() {
        signatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditActivity.this, SignatureActivity.class);
                intent.putExtra("img", imagePath);
                startActivityForResult(intent, 3);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditActivity.this, TextActivity.class);
                intent.putExtra("img", imagePath);
                startActivityForResult(intent, 3);
            }
        });

        glareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditActivity.this, GlareActivity.class);
                intent.putExtra("img", imagePath);
                startActivityForResult(intent, 3);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenShare();
            }
        });
    }

    public void showSaveDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.app_name));
        dialogBuilder.setMessage("Save change before close window?");
        dialogBuilder.setPositiveButton("Save", null);
        dialogBuilder.setNegativeButton("Back", null);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Listeners are attached after show because getButton returns null before that. Setting
        // them on the button directly replaces the dialog's own click handling, so each handler
        // dismisses the dialog itself.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveDialogYes(dialog);
            }
        });

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveDialogNo(dialog);
            }
        });
    }

    public void showRateDialog() {
        // inflate the rate dialog layout
        LayoutInflater inflater = LayoutInflater.from(this);
        View promptsView = inflater.inflate(R.layout.rate_dialog_view, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        TextView rateMessage = (TextView) promptsView.findViewById(R.id.rate_message_text);
        String textMessage = "Love " + getResources().getString(R.string.app_name) + "?";
        rateMessage.setText(textMessage);

        // The dialog cannot be cancelled, so one button must be chosen: Rate opens the store page
        // for this package, and Cancel saves and shares just like the Save dialog.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Rate 5 star",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String appPackageName = getPackageName(); // package name of the app
                                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                rateIntent.setData(Uri.parse(url));
                                startActivity(rateIntent);
                                dialog.cancel();
                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                nextButton.setVisibility(View.GONE);
                                new SaveAndShareTask().execute();
                            }
                        });

        // create the dialog and show it
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Colours are set after show for the same reason: the buttons exist only once the dialog
        // is showing.
        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(getResources().getColor(R.color.blue_primary_dark));
        Button rateButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        rateButton.setTextColor(getResources().getColor(R.color.blue_primary));
    }

    /**
     * Three outcomes. A loaded interstitial shows after a spinner, and saving waits for its close
     * or failure callback. An unloaded or absent ad means saving starts at once and the next
     * interstitial is requested. Any exception also starts the save at once.
     */
    public void showAdThenShare() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ad is Loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        try {
            final AdManager adManager = AdManager.getInstance();
            final InterstitialAd mAd = adManager.getInterstitialAd();
            if (mAd != null) {
                Log.d("", "ShowingAd: " + mAd.isLoaded());
                if (mAd.isLoaded()) {
                    if (!isFinishing()) {
                        progressDialog.show();
                    }

                    // The spinner stays up for 1500 ms before the ad covers the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            mAd.show();

                        }
                    }, 1500);
                } else {
                    if (!isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    new SaveAndShareTask().execute();
                    adManager.loadInterstitial(PhotoEditActivity.this);
                }

                // Attached in this same call, before the delayed show runs, so the close callback
                // is in place when the ad appears.
                mAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        new SaveAndShareTask().execute();
                        if (!isFinishing()) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        new SaveAndShareTask().execute();
                        if (!isFinishing()) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });

            } else {

                if (!isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                new SaveAndShareTask().execute();
                adManager.loadInterstitial(PhotoEditActivity.this);
            }
        } catch (Exception ex) {
            new SaveAndShareTask().execute();
            if (!isFinishing()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Log.d("", "ShowingAd: " + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are ignored unless RESULT_OK. Code 3 means an editor rewrote imagePath, so the
        // photo is reloaded without caches and the next button returns; code 4 passes RESULT_OK up
        // and closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                nextButton.setVisibility(View.VISIBLE);
            } else if (requestCode == 3) {
                nextButton.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imagePath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)

                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                photoView.setImageBitmap(resource);
                            }
                        });

            } else if (requestCode == 4) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a hand-off to sharing, back goes to the main screen with a fade; before it, the
        // user is asked whether to save.
        if (shareLaunched) {
            startActivity(new Intent(PhotoEditActivity.this, main.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            setResult(RESULT_OK);
            finish();
        } else {
            showSaveDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, and setupViews needs the inflated
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_edit);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rate item has an action, yet every item is reported as handled.
        if (item.getItemId() == R.id.action_rate_app) {
            showRateDialog();
        }
        return true;
    }

}
