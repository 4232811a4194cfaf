/*
 * A grid adapter over an array of drawable ids. getItem returns the id at a position, boxed as an
 * Integer, and getItemId returns the position itself.
 */
package com.gardator.love.photo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardator.love.photo.frame.R;

/**
 * The sticker grid: one image per drawable id.
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    private int[] stickers;

    public StickerAdapter(Context context, int[] stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only its image is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        }
        ImageView stickerImage = (ImageView) convertView.findViewById(R.id.stickerImage);
        // The drawable is set on the main thread on every getView call, with no caching in this
        // adapter.
        stickerImage.setImageResource(stickers[position]);
        return convertView;
    }
}
