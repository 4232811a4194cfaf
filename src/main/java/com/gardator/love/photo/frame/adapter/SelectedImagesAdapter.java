/*
 * Holds the list passed in, not a copy, so items the picker adds to that list show up once it
 * reports them. Each row loads the file at its position into a thumbnail through Glide.
 */
package com.gardator.love.photo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardator.love.photo.frame.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The strip of files picked for a collage. The picker adds to the same list and reports each
 * new item.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.ImageHolder> {

    private Context context;
    private ArrayList<File> images;

    public SelectedImagesAdapter(Context context, ArrayList<File> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Glide decodes the file off the main thread and fills the view when done. Starting a new
        // load into a recycled view replaces any load still pending for it, so a thumbnail does
        // not show an earlier row's image.
        Glide.with(context).load(images.get(position)).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // The count always reflects the shared list, so an addition that is not reported leaves
        // the strip out of step with it.
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        ImageHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.selectedImage);
        }
    }
}
