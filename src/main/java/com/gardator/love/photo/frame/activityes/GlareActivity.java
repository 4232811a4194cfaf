package com.gardator.love.photo.frame.activityes;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

/**
 * Lays a glare overlay over the image at the path in the "img" extra. Saving renders the photo
 * with its overlay over that same file and finishes with RESULT_OK.
 */
public class GlareActivity extends AppCompatActivity {

    // The glare overlays offered in the strip, in display order
    int[] glares = {R.drawable.glare_1, R.drawable.glare_2, R.drawable.glare_3, R.drawable.glare_4};

    String imagePath;

    RelativeLayout canvasLayout;

    ImageView photoView, glareOverlay, saveButton, closeButton;

    LinearLayout glareStrip;

    AVLoadingIndicatorView loadingView;

    // Set only when a save finishes. Until then back asks whether to save.
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glare);
        initViews();
    }

    public void initViews() {
        imagePath = getIntent().getStringExtra("img");

        canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);
        photoView = (ImageView) findViewById(R.id.photoView);
        glareOverlay = (ImageView) findViewById(R.id.glareOverlay);
        glareStrip = (LinearLayout) findViewById(R.id.glareStrip);
        saveButton = (ImageView) findViewById(R.id.saveButton);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);

        // The overlay is aligned to the photo's edges in the layout, so it always covers exactly
        // the photo, and the canvas wraps both.
        photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        // One thumbnail per glare. A tap replaces the overlay with that glare.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < glares.length; i++) {
            final int glare = glares[i];
            ImageView thumbnail = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            // The glares are semi-transparent, so a grey backing keeps them visible.
            thumbnail.setBackgroundColor(Color.GRAY);
            thumbnail.setImageResource(glare);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    glareOverlay.setImageResource(glare);
                }
            });
            glareStrip.addView(thumbnail);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveImageTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        // Null listeners here and real ones after show(), because getButton returns null until
        // the dialog is shown. Each handler dismisses the dialog itself.
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new SaveImageTask().execute();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (saved) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }

    /**
     * The canvas is drawn on the main thread in onPreExecute; only the file write runs in the
     * background. The activity finishes with RESULT_OK once the file is written; after a failed
     * write it stays open.
     */
    public class SaveImageTask extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            loadingView.show();
            // The render has the canvas's on-screen size: the photo as shown, with its glare.
            bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
            canvasLayout.draw(new Canvas(bitmap));
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Overwrite the original image file
            return FileUtils.writeJpeg(bitmap, 100, new File(imagePath)) ? bitmap : null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            loadingView.hide();
            if (result == null) {
                Toast.makeText(GlareActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            saved = true;
            setResult(RESULT_OK);
            finish();
        }
    }
}
