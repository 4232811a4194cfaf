package com.gardator.love.photo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardator.love.photo.frame.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's grid: one square thumbnail per image file of the current folder.
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<File> images;
    // When true every item shows a small selection mark.
    private boolean showSelection;
    private String folder;

    public ImageGridAdapter(Context context, ArrayList<File> images, boolean showSelection, String folder) {
        this.context = context;
        this.images = images;
        this.showSelection = showSelection;
        this.folder = folder;
    }

    /**
     * Shows another folder's files.
     */
    public void setImages(ArrayList<File> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        }
        // The grid sets each item's width to the column width; the same height makes it square.
        convertView.getLayoutParams().height = ((GridView) parent).getColumnWidth();
        ImageView imageView = (ImageView) convertView.findViewById(R.id.gridImage);
        View selectionMark = convertView.findViewById(R.id.selectionMark);
        selectionMark.setVisibility(showSelection ? View.VISIBLE : View.GONE);
        Glide.with(context).load(images.get(position)).into(imageView);
        return convertView;
    }
}
