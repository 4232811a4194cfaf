/*
 * Shows one swatch per entry of the colors array and reports taps to TextActivity by position, not
 * by colour. Binding paints the swatch with colors[position] and shows the "None" label only at
 * position 0. A click passes the row's current position to changeBackgroundColor, which decides
 * what that index means. The array is held as given and read on every bind.
 */
package com.gardator.love.photo.frame.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.activityes.TextActivity;

/**
 * A row of text background swatches. The first one stands for no background and is labelled
 * "None".
 */
public class BackgroundColorAdapter extends RecyclerView.Adapter<BackgroundColorAdapter.ColorHolder> {

    private TextActivity textActivity;
    private int[] colors;
    // The caller's last argument; stored as given, nothing here reads it.
    private boolean isBackground;

    public BackgroundColorAdapter(TextActivity textActivity, int[] colors, boolean isBackground) {
        this.textActivity = textActivity;
        this.colors = colors;
        this.isBackground = isBackground;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(textActivity).inflate(R.layout.item_background_color, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, int position) {
        holder.swatch.setBackgroundColor(colors[position]);
        // The label is set to visible or gone on every bind because holders are recycled: a holder
        // first bound at position 0 can later show another colour and must lose its label.
        holder.noneLabel.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured from the bind
                // argument, which can be out of date if the list shifts without a rebind.
                textActivity.changeBackgroundColor(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {

        View swatch;
        TextView noneLabel;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
            noneLabel = (TextView) itemView.findViewById(R.id.noneLabel);
        }
    }
}
