/*
 * Fills a RecyclerView with thumbnails of background images from the "collage_background" asset
 * folder, one row per file name in items. Tapping a row loads the full-size asset, sets it as the
 * canvas background, and records the choice in the layer map at the index given to the
 * constructor. This keeps the canvas view and the shared layers list in step. The row's index
 * travels from bind to click through the thumbnail ImageView's tag.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.utils.AssetImageLoader;
import com.minolio.collagemaker.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.BackgroundViewHolder> {

    List<String> items;
    Context context;
    AssetImageLoader loader;
    RelativeLayout canvas;
    /**
     * Shared list of per-layer settings maps; only the map at index position is written here, so
     * that index must exist when a row is tapped.
     */
    ArrayList<HashMap<String, String>> layers;
    /**
     * Index into layers chosen at construction; the bind parameter of the same name shadows it,
     * which is why the click handler reaches it as BackgroundImageAdapter.this.position.
     */
    int position;

    public BackgroundImageAdapter(Context context, List<String> items, RelativeLayout canvas, ArrayList<HashMap<String, String>> layers, int position) {
        this.context = context;
        this.items = items;
        this.canvas = canvas;
        this.layers = layers;
        this.position = position;
        loader = new AssetImageLoader();
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_background_images, parent, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BackgroundViewHolder holder, int position) {

        try {
            // The thumbnail is scaled to 150 by 150 for the list, while the click path below
            // reloads the same asset at full size.
            holder.backgroundImage.setImageBitmap(BitmapUtils.getResizedBitmap(loader.getBitmapFromAsset(context, "collage_background" + File.separator + items.get(position)), 150, 150));
            // The tag carries the row index into the click listener, since the bind's position
            // parameter is not final and cannot be captured.
            holder.backgroundImage.setTag(position);
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Reads the index back from the tag, so a recycled holder uses the index from
                    // its latest bind rather than the one it had when the listener was first set.
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loader.getBitmapFromAsset(context, "collage_background" + File.separator + items.get((Integer) holder.backgroundImage.getTag())));
                    canvas.setBackground(drawable);

                    // Stores the choice as "img_" plus the row index, e.g. "img_3" for the fourth
                    // file. The two status flags that follow mark image, not colour, as the active
                    // background.
                    layers.get(BackgroundImageAdapter.this.position).put("BackGroundImage", "img_" + holder.backgroundImage.getTag());
                    layers.get(BackgroundImageAdapter.this.position).put("BackGroundColorStatus", "false");
                    layers.get(BackgroundImageAdapter.this.position).put("BackGroundImageStatus", "true");

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView backgroundImage;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_background_images);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_background);
        }
    }
}
