/*
 * Keeps an ordered list of chosen emoji asset paths and shows each with a cancel button. addItem
 * appends and refreshes the list. Tapping cancel removes that entry, writes the new count as "<n>
 * Selected" into the supplied TextView and refreshes again. getSelected returns the live list
 * itself, so callers see later additions and removals.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.utils.AssetImageLoader;

import java.util.ArrayList;

public class SelectedEmojiAdapter extends BaseAdapter {

    /**
     * Paths go to the loader exactly as stored, with no folder prefix added here.
     */
    ArrayList<String> selected;
    LayoutInflater inflater;
    Context context;
    TextView countView;
    AssetImageLoader loader;

    public SelectedEmojiAdapter(Context context, TextView countView) {
        this.context = context;
        selected = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.countView = countView;
        loader = new AssetImageLoader();
    }

    /**
     * Same value as getCount.
     */
    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Duplicates are allowed, so the same path added twice shows as two rows.
     */
    public void addItem(String path) {
        selected.add(path);
        // countView is not touched here; only the cancel handler writes the count.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return selected.size();
    }

    @Override
    public Object getItem(int i) {
        return selected.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        SelectedEmojiViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_selected_emoji, null, false);
            holder = new SelectedEmojiViewHolder();
            holder.selectedImage = (ImageView) view.findViewById(R.id.iv_selected_emoji);
            holder.cancelImage = (ImageView) view.findViewById(R.id.iv_selected_cancel);
            view.setTag(holder);
        } else {
            holder = (SelectedEmojiViewHolder) view.getTag();
        }

        try {

            // Catches every Exception, not just IOException, so a failed load does not stop the
            // view from being returned.
            holder.selectedImage.setImageBitmap(loader.getBitmapFromAsset(context, selected.get(position)));


        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is set on each getView call, so the captured position matches the row now
        // shown in this recycled view.
        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removing by index shifts later entries down, and notifyDataSetChanged then
                // rebinds them so each cancel button captures its new index. E.g. removing index 1
                // of three makes the old index 2 the new index 1.
                selected.remove(position);
                countView.setText(selected.size() + " Selected");
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class SelectedEmojiViewHolder {
        ImageView selectedImage, cancelImage;
    }
}
