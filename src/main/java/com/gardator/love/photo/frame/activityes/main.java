/*
 * Runs the app's start screen. onCreate sets up a full-screen layout, stores the screen size in
 * ScreenInfo, takes the Global application object and wires the buttons through setupViews. On
 * Android 6.0 and later it also asks for storage and camera permissions. The start button loads an
 * interstitial ad, shows it behind a short progress dialog once loaded, and opens ChooseFrame when
 * the ad is closed or fails to load. A native ad is loaded into adContainer during setup, images
 * returned to onActivityResult are decoded into a Bitmap stored on Global, and Back goes through
 * an exit dialog.
 */
package com.gardator.love.photo.frame.activityes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.gardator.AdManager;
import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.utils.FileUtils;
import com.gardator.love.photo.frame.utils.Global;
import com.gardator.love.photo.frame.utils.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds ad state (nativeAd, interstitialAd, progressDialog) and image state (imagePath, imageFile,
 * bitmap) that its callbacks share, so every field must be assigned before the callback that reads
 * it can run.
 */
public class main extends AppCompatActivity {

    /**
     * The four ImageView buttons are looked up in setupViews, which works only after
     * setContentView; called earlier, findViewById would return null and setting listeners would
     * throw.
     */
    ImageView developerButton;

    ImageView startButton;

    ImageView shareButton;

    ImageView rateButton;
    /**
     * Set in onCreate before setupViews starts the native ad load, because the load callback
     * writes into this container.
     */
    FrameLayout adContainer;
    /**
     * Assigned in onCreate before setupViews runs, since setupViews attaches a listener to it and
     * would throw a NullPointerException if the order were swapped.
     */
    private Button moreAppsButton;
    /**
     * The ad currently shown in adContainer, kept so the next loaded ad can destroy it.
     */
    private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;


    /**
     * Used by the exit dialog's "No" button, which only closes the dialog and leaves the activity
     * running.
     */
    private void dismissDialog(AlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Registers each asset view of the inflated layout on the ad view, fills each one from the ad,
     * and calls setNativeAd only after every asset view is registered and filled.
     */
    private void populateNativeAdView(com.google.android.gms.ads.formats.UnifiedNativeAd ad, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setVisibility(View.VISIBLE);
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(ad.getHeadline());
        // A null body, call-to-action, price, store, rating or advertiser hides that view as
        // INVISIBLE, so it keeps its space in the layout. The icon instead is GONE when
        // missing.
        if (ad.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(ad.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(ad);
        VideoController videoController = ad.getVideoController();
        // A callback is attached only when hasVideoContent() is true; it adds nothing beyond the superclass
        // behaviour.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    /**
     * Returns true only when a ConnectivityManager exists, an active network is reported and that
     * network is connected; with no active network, getActiveNetworkInfo gives null and the result
     * is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
            return false;
        }
        return false;
    }

    // Adds the permission to the list if it is not granted; returns false when no rationale should be shown
    @SuppressLint({"NewApi"})
    private boolean addPermissionIfNeeded(List<String> list, String permission) {
        // A permission not granted yet is queued for the request.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Every permission that is not granted is queued, whatever the rationale check says;
            // the return value only decides whether the caller records a display name.
            list.add(permission);
            // Example: CAMERA not granted and no rationale to show, so CAMERA joins the list, this
            // returns false and the caller adds "Camera" to its names; a granted permission skips
            // the block and returns true.
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Dismisses the dialog, brings up the home screen in a new task, then finishes with RESULT_OK.
     * This is the same code that onActivityResult treats as a completed result.
     */
    private void exitToHome(AlertDialog dialog) {
        // The dialog is dismissed before finish() so it is closed before its activity goes away.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK starts the home screen in its own task rather than on top of this activity's
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Builds an AdLoader for the unit id in R.string.back_img_native_ad; nothing is shown until
     * the loaded callback inflates and fills a view.
     */
    private void loadNativeAd() {

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getResources().getString(R.string.back_img_native_ad));
        adLoaderBuilder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd ad) {
                // The previously held ad gets destroy() before the field is overwritten, so the field
                // only ever holds the latest ad.
                if (main.this.nativeAd != null) {
                    main.this.nativeAd.destroy();
                }
                main.this.nativeAd = ad;
                // Inflated with no parent, then attached to adContainer only after
                // populateNativeAdView has filled it.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) main.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                main.this.populateNativeAdView(ad, unifiedNativeAdView);
                // Clearing the container first leaves exactly one ad view in it, the newest one.
                main.this.adContainer.removeAllViews();
                main.this.adContainer.addView(unifiedNativeAdView);
            }
        });
        // Default VideoOptions, passed through NativeAdOptions so video ads use default playback
        // settings.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        adLoaderBuilder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // The onAdFailedToLoad callback is empty. Whatever the container already shows stays in place.
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @SuppressLint({"NewApi"})
    private void requestAppPermissions() {
        // permissionNames gets a label only for missing permissions with no rationale to show,
        // while permissionsToRequest gets every missing permission.
        List<String> permissionNames = new ArrayList<>();
        List<String> permissionsToRequest = new ArrayList<>();
        if (!addPermissionIfNeeded(permissionsToRequest, "android.permission.READ_EXTERNAL_STORAGE")) {
            permissionNames.add("Read Storage");
        }
        if (!addPermissionIfNeeded(permissionsToRequest, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionNames.add("Write Storage");
        }
        if (!addPermissionIfNeeded(permissionsToRequest, "android.permission.CAMERA")) {
            permissionNames.add("Camera");
        }
        // With at least one permission missing, the whole list is requested in one call under
        // request code 124; with none missing, no request is made.
        if (permissionsToRequest.size() > 0) {
            if (permissionNames.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
                return;
            }
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
        }
    }

    /**
     * Starts the native ad load first, then finds the buttons and attaches their listeners; it
     * needs setContentView and the moreAppsButton lookup to have run already.
     */
    public void setupViews() {
        loadNativeAd();
        developerButton = findViewById(R.id.developer_page);
        startButton = findViewById(R.id.start_button);
        shareButton = findViewById(R.id.share_button);
        rateButton = findViewById(R.id.rate_button);
        developerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.this.openDeveloperPage();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.this.showInterstitialAd();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from building or starting the share chooser is swallowed, so the
                // tap then does nothing visible.
                try {
                    // Shares plain text whose subject is the app name and whose body holds a store
                    // link built from this app's package name.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, main.this.getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + main.this.getApplicationContext().getPackageName() + " \n\n");
                    main.this.startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
                // leads to the same page over plain HTTP.
                Uri uri = Uri.parse("market://details?id=" + main.this.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it,
                // and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    main.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    main.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.this.getApplicationContext().getPackageName())));
                }
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same market-then-web pattern as the rate button, but for a fixed package id
                // instead of this app's own.
                Uri uri = Uri.parse("market://details?id=com.example.otherapp");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    main.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    main.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")));
                }
            }
        });
    }

    /**
     * Listeners are passed as null to the builder and set only after show(), because getButton
     * returns the buttons only once the dialog is shown; this also keeps "No" from closing the
     * dialog on its own before dismissDialog runs.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close app?");
        // "No" is the positive button and "Exit" the negative one.
        builder.setPositiveButton("No", null);
        builder.setNegativeButton("Exit", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button only closes the dialog; the negative one goes through exitToHome.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.this.dismissDialog(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.this.exitToHome(dialog);
            }
        });
    }

    /**
     * Each tap initialises MobileAds and creates a new InterstitialAd that replaces the field;
     * what happens next depends only on which listener callback fires.
     */
    public void showInterstitialAd() {
        MobileAds.initialize(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A loaded ad does not open ChooseFrame here; the screen opens only after the ad
                // is later closed.
                main.this.showAdWithProgress();
            }

            // Both onAdFailedToLoad and onAdClosed open ChooseFrame, while onAdLoaded instead goes to showAdWithProgress.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                main.this.startActivity(new Intent(main.this, ChooseFrame.class));
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                main.this.startActivity(new Intent(main.this, ChooseFrame.class));
            }
        });
    }

    /**
     * Relies on progressDialog from onCreate and on interstitialAd set by showInterstitialAd, so
     * it must not run before either has been assigned.
     */
    public void showAdWithProgress() {
        // Nothing happens unless isLoaded() reports true. When it does, the non-cancelable progress
        // dialog stays up for 700 ms before show() is called.
        if (this.interstitialAd.isLoaded()) {
            this.progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    main.this.interstitialAd.show();
                    // The dismiss is guarded so it runs only when the activity is not finishing
                    // and the dialog exists and is still showing.
                    if (!main.this.isFinishing() && main.this.progressDialog != null && main.this.progressDialog.isShowing()) {
                        main.this.progressDialog.dismiss();
                    }
                }
            }, 700);
        }
    }

    /**
     * Opens the developer page with an ACTION_VIEW intent for a web URL.
     */
    public void openDeveloperPage() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
        }
    }

    /**
     * Dispatches on request codes 111, 222 and 2; each branch writes its result to Global or
     * finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                try {
                    // Builds the File from the path part of imagePath parsed as a Uri, so a plain
                    // path and a file: Uri give the same file.
                    Uri uri = Uri.parse(imagePath);
                    File file = new File(uri.getPath());
                    // Stop here if the file cannot be opened
                    try {
                        new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        return;
                    }
                    // Asks the media scanner to index the file; mime types are null, so the
                    // scanner infers them, and the completion callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri scannedUri) {
                        }
                    });
                    System.err.println("Image Path =====>" + uri);
                    File file2 = new File(file.getAbsolutePath());
                    if (file2.exists()) {
                        // Decodes the file into the bitmap field, then stores on Global a copy
                        // made over the full width and height with an identity Matrix and
                        // filtering on.
                        bitmap = BitmapFactory.decodeFile(file2.getAbsolutePath());
                        Matrix matrix = new Matrix();
                        this.global.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                        return;
                    }
                    // Reached only when the file does not exist; any exception on the way skips
                    // the toast and is only printed.
                    Toast.makeText(getApplicationContext(), "Problem in file", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 222) {
                // The picked item's Uri comes from the result intent; FileUtils turns it into a
                // File that Glide loads as a Bitmap.
                Uri data = intent.getData();
                try {
                    this.imageFile = FileUtils.getFileFromUri(this, data);
                    // The Glide load is asynchronous, so Global receives the bitmap in
                    // onResourceReady after this method has returned, not during it.
                    Glide.with(this).load(this.imageFile).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                            main.this.global.setBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2 && intent == null) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the activity directly; only the
        // dialog's Exit button leaves it.
        showExitDialog();
    }

    /**
     * The application object cast to Global in onCreate; image branches of onActivityResult store
     * their bitmaps here.
     */
    Global global;
    File imageFile;
    String imagePath;
    /**
     * Holds the bitmap decoded from the file in the 111 branch of onActivityResult.
     */
    Bitmap bitmap;
    private InterstitialAd interstitialAd;
    /**
     * Created non-cancelable in onCreate so the user cannot dismiss it during the 700 ms before
     * the ad shows.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        adContainer = findViewById(R.id.fl_adplaceholder);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Showing ads...");
        progressDialog.setCancelable(false);

        AdManager.getInstance().initialize(this);

        moreAppsButton = findViewById(R.id.btn_more_app_acti);

        // Stores the display size in pixels in ScreenInfo's static fields, where code anywhere in
        // the app can read it without a Context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ScreenInfo.screenHeight = displayMetrics.heightPixels;
        ScreenInfo.screenWidth = displayMetrics.widthPixels;

        // Throws ClassCastException if the manifest's application class is not Global.
        global = (Global) getApplication();

        // Runs only after adContainer, progressDialog and moreAppsButton are set, since setupViews
        // and the ad callbacks it starts use all three.
        setupViews();

        // Runtime permission requests exist only from API 23 (M); checkSelfPermission and
        // requestPermissions are Activity methods from that level, which is why the helpers
        // suppress NewApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions();
        }
    }
}
