/*
 * Lists font files from the "collage_fonts" asset folder and draws each row's label in its own
 * typeface. Views are recycled through a holder kept in the view tag. Each label's tag holds the
 * asset path of its font.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minolio.collagemaker.R;

import java.io.File;
import java.util.List;

public class FontAdapter extends BaseAdapter {

    List<String> items;
    LayoutInflater inflater;
    Context context;
    /**
     * Holds only the typeface built by the latest getView call; each row gets its own Typeface
     * when it is bound.
     */
    Typeface typeface;

    public FontAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        FontViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_fonts, null, false);
            holder = new FontViewHolder();
            holder.fontLabel = (TextView) view.findViewById(R.id.tv_fonts);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }

        // A new Typeface is created from the asset on every call, including for recycled views, so
        // scrolling back to a row reads its font asset again.
        typeface = Typeface.createFromAsset(context.getAssets(), "collage_fonts" + File.separator + items.get(i));
        holder.fontLabel.setTypeface(typeface);
        // The label tag keeps the font's asset path, e.g. collage_fonts/x.ttf, so the row itself
        // records which font it shows.
        holder.fontLabel.setTag("collage_fonts" + File.separator + items.get(i));
        return view;
    }

    static class FontViewHolder {
        TextView fontLabel;
    }
}
