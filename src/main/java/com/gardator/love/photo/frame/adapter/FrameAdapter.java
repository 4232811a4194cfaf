/*
 * The constructor scans the app's drawables once for frame1, frame2, ... and keeps their ids in
 * order. setScreenSize must run before rows are bound, since binding reads the stored width. A tap
 * hands the listener the zero-based row index and the isNormal flag fixed at construction.
 */
package com.gardator.love.photo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.R;

import java.util.ArrayList;

/**
 * Lists the frame drawables frame1, frame2, ... one per row, each as wide as the screen.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

    /**
     * The position is an index into the frame list, so frame N arrives as N - 1.
     */
    public interface FrameSelectListener {
        void onFrameSelected(int position, boolean isNormal);
    }

    private Context context;
    private FrameSelectListener listener;
    private boolean isNormal;
    private ArrayList<Integer> frameIds = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;

    /**
     * Collects frame1, frame2, ... until a drawable of the next number is missing.
     */
    public FrameAdapter(Context context, FrameSelectListener listener, boolean isNormal) {
        this.context = context;
        this.listener = listener;
        this.isNormal = isNormal;
        // getIdentifier returns 0 for a missing name, which ends the loop. The scan stops at the
        // first gap: with frame1, frame2 and frame4 present, only two frames are listed. Without
        // frame1 the list is empty.
        int number = 1;
        int frameId = context.getResources().getIdentifier("frame" + number, "drawable", context.getPackageName());
        while (frameId != 0) {
            frameIds.add(frameId);
            number++;
            frameId = context.getResources().getIdentifier("frame" + number, "drawable", context.getPackageName());
        }
    }

    /**
     * Each row is the screen's width and keeps the frames' 800x480 proportions.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.frameImage.getLayoutParams();
        // Until setScreenSize is called the width is 0, so every row is bound with zero width and
        // height.
        params.width = screenWidth;
        // Multiplying before dividing keeps integer precision: a 1080-pixel screen gives 1080 *
        // 480 / 800 = 648, and a 720-pixel one gives 432.
        params.height = screenWidth * 480 / 800;
        holder.frameImage.setLayoutParams(params);
        holder.frameImage.setImageResource(frameIds.get(position));
        holder.frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the row even after recycling.
                listener.onFrameSelected(holder.getAdapterPosition(), isNormal);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frameIds.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {

        ImageView frameImage;

        FrameHolder(View itemView) {
            super(itemView);
            frameImage = (ImageView) itemView.findViewById(R.id.frameItemImage);
        }
    }
}
