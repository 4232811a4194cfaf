package com.gardator.love.photo.frame.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.adapter.FrameAdapter;

/**
 * Lists the frames in a vertical list. A tap opens SetFrameEffectActivity on that frame.
 */
public class ChooseFrame extends AppCompatActivity implements FrameAdapter.FrameSelectListener {

    RecyclerView frameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frame);

        frameList = (RecyclerView) findViewById(R.id.frameList);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter sizes its items from the screen, as in SetFrameEffectActivity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        FrameAdapter frameAdapter = new FrameAdapter(this, this, true);
        frameAdapter.setScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        frameList.setAdapter(frameAdapter);
    }

    @Override
    public void onFrameSelected(int position, boolean isNormal) {
        // Adapter positions start at 0 and frame ids at 1. SetFrameEffectActivity reads "img" as
        // the frame id and builds "frame" + id from it.
        Intent intent = new Intent(ChooseFrame.this, SetFrameEffectActivity.class);
        intent.putExtra("img", String.valueOf(position + 1));
        startActivity(intent);
    }
}
