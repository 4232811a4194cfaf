/*
 * Shows a grid of sticker images passed in by the caller and returns the one the user taps.
 * initViews reads the int array extra "array" and hands it to StickerAdapter. On a tap it puts
 * stickers[position] in "img", sets RESULT_OK and finishes. The toolbar's back arrow finishes with
 * no result set.
 */
package com.gardator.love.photo.frame.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.adapter.StickerAdapter;

/**
 * Grid of sticker drawables from the int array extra "array". Tapping one returns its resource id
 * in "img" with RESULT_OK and closes.
 */
public class StickerSelectionActivity extends AppCompatActivity {
    /**
     * Same array the adapter shows, so a grid position indexes it directly; for example, a tap at
     * position 2 returns stickers[2].
     */
    public int[] stickers;
    GridView gridView;
    StickerAdapter adapter;
    Toolbar toolbar;
    FrameLayout adContainer;

    public void initViews() {
        this.stickers = this.getIntent().getIntArrayExtra("array");
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("");
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                StickerSelectionActivity.this.finish();
            }
        });
        this.gridView = (GridView) this.findViewById(R.id.stickerGrid);
        this.adapter = new StickerAdapter(this, this.stickers);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("img", StickerSelectionActivity.this.stickers[position]);
                StickerSelectionActivity.this.setResult(RESULT_OK, result);
                StickerSelectionActivity.this.finish();
            }
        });
    }

    /**
     * Empty; onCreate calls it, but it does nothing.
     */
    public void loadAds() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sticker_selection);
        this.loadAds();
        this.adContainer = (FrameLayout) this.findViewById(R.id.adView);
        // The ad area takes no space.
        this.adContainer.setVisibility(View.GONE);
        // initViews runs after setContentView, since it looks up views in that layout.
        this.initViews();
    }
}
