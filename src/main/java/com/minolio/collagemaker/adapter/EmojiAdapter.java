/*
 * Supplies emoji cells for an AdapterView, each showing a bitmap loaded from the asset path
 * "collage_emoji/<folder>/<name>". getView reuses a recycled view and its holder through the view
 * tag. It leaves the full asset path on the image tag, so the cell records which file it shows.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.utils.AssetImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    List<String> items;
    LayoutInflater inflater;
    AssetImageLoader loader;
    Context context;
    /**
     * Sub-folder of collage_emoji that holds this adapter's set of emoji files.
     */
    String folder;

    public EmojiAdapter(Context context, List<String> items, String folder) {
        this.context = context;
        this.items = items;
        this.folder = folder;
        inflater = LayoutInflater.from(context);
        loader = new AssetImageLoader();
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

        EmojiViewHolder holder;

        // A null view means nothing is recycled, so a new cell is inflated and its holder is kept
        // in the view tag; later calls then skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.list_emoji, null, false);
            holder = new EmojiViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.iv_emoji);
            view.setTag(holder);
        } else {
            holder = (EmojiViewHolder) view.getTag();
        }

        try {

            // With folder "smileys" and item "a.png", the path is collage_emoji/smileys/a.png,
            // since File.separator is "/" on Android.
            String path = "collage_emoji" + File.separator + folder + File.separator + items.get(i);
            holder.image.setImageBitmap(loader.getBitmapFromAsset(context, path));
            holder.image.setTag(path);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return view;
    }

    private class EmojiViewHolder {
        ImageView image;
    }
}
