/*
 * Shows a saved image at half size and offers share, rate, home and back actions, with an adaptive
 * banner ad when the network is available. initViews reads the "img" path, wires the buttons and
 * starts loading the preview and the ad. Back and home both return RESULT_OK, finish, and restart
 * main in a cleared task.
 */
package com.gardator.love.photo.frame.activityes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gardator.love.photo.frame.R;

import java.io.File;

public class ShareActivity extends AppCompatActivity {
    String imagePath;
    ImageView previewImage;
    ImageView backButton, shareButton, homeButton;

    Button rateButton;
    AdView adView;
    private LinearLayout adContainer;


    public void initViews() {
        adContainer = findViewById(R.id.adContainer);
        // The banner is requested only when main reports a network connection. Otherwise its
        // container is hidden.
        if (main.isNetworkAvailable(this)) {

            loadBannerAd(ShareActivity.this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        imagePath = getIntent().getStringExtra("img");
        previewImage = findViewById(R.id.previewimage);
        rateButton = findViewById(R.id.btnRate);
        backButton = findViewById(R.id.btnBack);
        shareButton = findViewById(R.id.btnshare);
        homeButton = findViewById(R.id.btnHome);

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri contentUri;

                // getUriForFile needs a provider declared with this authority whose paths cover
                // imagePath, otherwise it throws IllegalArgumentException. The content URI lets
                // receiving apps read the file without direct file access.
                contentUri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getPackageName() + ".provider", new File(imagePath));
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/*");
                share.putExtra("android.intent.extra.SUBJECT", "Share");
                // The share text carries a store link built from this app's package name.
                share.putExtra("android.intent.extra.TEXT", "I am Happy \nhttp://apps.example/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM,
                        contentUri);
                startActivity(Intent.createChooser(share, "Select"));

            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.setResult(Activity.RESULT_OK);
                ShareActivity.this.finish();
                Intent newIntent = new Intent(ShareActivity.this, main.class);
                // NEW_TASK with CLEAR_TASK makes main the only activity in a fresh task, so back
                // from there does not return to earlier screens.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(newIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Loads the image without Glide caches, so the latest contents of the file are shown.
        Glide.with(this).load(this.imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                // Halves both sides without filtering; a 1080x1920 image is shown as 540x960.
                previewImage.setImageBitmap(Bitmap.createScaledBitmap(resource, resource.getWidth() / 2, resource.getHeight() / 2, false));

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.photoframe"));
                // Opens the store in its own document task that is kept out of history. If no app
                // handles the market scheme, ActivityNotFoundException falls back to the web page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoframe")));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit as the home button, so the back key also leads to a fresh main task.
        setResult(Activity.RESULT_OK);
        finish();
        Intent newIntent = new Intent(ShareActivity.this, main.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        this.initViews();
    }

    public void loadBannerAd(final Context context, final LinearLayout adContainer) {
        // Starts SDK initialization with an empty completion callback. The ad request below is
        // built right after without waiting for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_id));
        // The AdView is added before its size is computed. Called from onCreate, the container has
        // not been laid out yet, so computeAdSize falls back to the screen width.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize(context, adContainer);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public AdSize computeAdSize(Context context, LinearLayout layout) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = layout.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixels to dp, truncated: 1080 px at density 2.75 gives 392.7, so 392 dp is passed for
        // the adaptive banner height lookup.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
