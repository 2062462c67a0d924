/*
 * Shows texture previews, each an asset from "collage_texture" drawn over a fixed sample drawable,
 * both scaled to 150 by 150. Tapping a preview posts a Runnable to the base image. That Runnable
 * sizes the result image to the base's measured width and height, sets OpacityValues.textureAlpha
 * on it and loads the full texture asset. The progress dialog is shown and hidden within the click
 * handler itself, before the posted Runnable runs. The texture's file name passes from bind to
 * click through the texture image's tag.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.utils.AssetImageLoader;
import com.minolio.collagemaker.utils.BitmapUtils;
import com.minolio.collagemaker.utils.OpacityValues;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TextureOverlayAdapter extends RecyclerView.Adapter<TextureOverlayAdapter.TextureViewHolder> {

    List<String> items;
    Context context;
    AssetImageLoader loader;
    /**
     * baseImage gives the size to match; resultImage receives the chosen texture.
     */
    ImageView baseImage, resultImage;

    public TextureOverlayAdapter(Context context, List<String> items, ImageView baseImage, ImageView resultImage) {
        this.context = context;
        this.items = items;
        this.baseImage = baseImage;
        this.resultImage = resultImage;
        loader = new AssetImageLoader();
    }

    @Override
    public TextureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_overlay_texture, parent, false);
        return new TextureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextureViewHolder holder, int position) {

        String path = items.get(position);
        // The tag is set before the asset read, so it names this row's file even when that read
        // throws.
        holder.textureImage.setTag(path);
        try {

            // The same sample drawable is decoded and scaled on each bind, serving as the backdrop
            // of every preview.
            holder.staticImage.setImageBitmap(BitmapUtils.getResizedBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.leaves_1), 150, 150));
            holder.textureImage.setImageBitmap(BitmapUtils.getResizedBitmap(loader.getBitmapFromAsset(context, "collage_texture" + File.separator + path), 150, 150));

        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.textureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
                // Size the overlay to the base image once it has been measured
                baseImage.post(new Runnable() {
                    @Override
                    public void run() {

                        // Running inside the posted Runnable lets the base image finish pending
                        // layout first, so the measured size used here comes from a layout pass.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(baseImage.getMeasuredWidth(), baseImage.getMeasuredHeight());
                        resultImage.setLayoutParams(params);

                        try {
                            // The alpha is set on the view itself, so it stays applied when a
                            // different texture is picked later.
                            resultImage.setAlpha(OpacityValues.textureAlpha);
                            // The tag from bind supplies the tapped row's file name, giving e.g.
                            // collage_texture/t2.jpg for tag t2.jpg.
                            resultImage.setImageBitmap(loader.getBitmapFromAsset(context, "collage_texture" + File.separator + holder.textureImage.getTag()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });

                BitmapUtils.hideProgressDialog();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TextureViewHolder extends RecyclerView.ViewHolder {

        ImageView staticImage, textureImage;
        RelativeLayout textureContainer;

        public TextureViewHolder(View itemView) {
            super(itemView);
            staticImage = (ImageView) itemView.findViewById(R.id.iv_static);
            textureImage = (ImageView) itemView.findViewById(R.id.iv_texture);
            textureContainer = (RelativeLayout) itemView.findViewById(R.id.rl_texture);
        }
    }
}
