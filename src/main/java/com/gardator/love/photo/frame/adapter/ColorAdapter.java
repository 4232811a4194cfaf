package com.gardator.love.photo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.activityes.TextActivity;
import com.wordpress.priyankvex.paintapp.InkView;

/**
 * A row of colour swatches. A tap gives the colour to the drawing view, or, when built for the
 * text screen, tells that screen which colour was chosen.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    private Context context;
    private int[] colors;
    // Set by the first constructor only.
    private InkView inkView;
    // Set by the second constructor only.
    private TextActivity textActivity;
    // The callers' last argument; stored as given, nothing here reads it.
    private boolean isBackground;

    public ColorAdapter(Context context, int[] colors, InkView inkView, boolean isBackground) {
        this.context = context;
        this.colors = colors;
        this.inkView = inkView;
        this.isBackground = isBackground;
    }

    public ColorAdapter(TextActivity textActivity, int[] colors, boolean isBackground) {
        this.context = textActivity;
        this.textActivity = textActivity;
        this.colors = colors;
        this.isBackground = isBackground;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, int position) {
        holder.swatch.setBackgroundColor(colors[position]);
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clicked = holder.getAdapterPosition();
                if (inkView != null) {
                    inkView.setColor(colors[clicked]);
                } else {
                    textActivity.changeColor(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {

        View swatch;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
        }
    }
}
