/*
 * Each row is a sample TextView set in the typeface read from assets at "textfonts/" plus the name
 * at that position. A tap reports only the position to TextActivity.changeFont, so the order of
 * fontNames is what links a row to a font.
 */
package com.gardator.love.photo.frame.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.activityes.TextActivity;

/**
 * A row of font samples, one per file in assets/textfonts. A tap applies that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    private TextActivity textActivity;
    private String[] fontNames;

    public FontAdapter(TextActivity textActivity, String[] fontNames) {
        this.textActivity = textActivity;
        this.fontNames = fontNames;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(textActivity).inflate(R.layout.item_font, parent, false);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontHolder holder, int position) {
        // The typeface is built from the asset file anew on every bind, so it is read again each
        // time a row scrolls into view. A name with no matching file under textfonts makes
        // createFromAsset throw.
        holder.sample.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "textfonts/" + fontNames[position]));
        holder.sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time so a recycled holder reports the row it shows now.
                textActivity.changeFont(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    static class FontHolder extends RecyclerView.ViewHolder {

        TextView sample;

        FontHolder(View itemView) {
            super(itemView);
            sample = (TextView) itemView.findViewById(R.id.fontSample);
        }
    }
}
