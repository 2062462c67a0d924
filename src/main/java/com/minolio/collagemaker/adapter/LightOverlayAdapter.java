/*
 * Shows a strip of light-effect previews, each made by layering an asset from "collage_light" over
 * a fixed sample drawable at 150 by 150. Tapping a preview shows a progress dialog, then posts
 * work to the base image. That work resizes the result image to the base image's measured size,
 * sets its opacity and gives it the full-size light asset, and only then hides the dialog. The
 * asset name moves from bind to click through the light image's tag.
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

public class LightOverlayAdapter extends RecyclerView.Adapter<LightOverlayAdapter.LightViewHolder> {

    List<String> items;
    Context context;
    AssetImageLoader loader;
    /**
     * baseImage supplies only its measured size; resultImage is the view the chosen light overlay
     * is drawn into.
     */
    ImageView baseImage, resultImage;

    public LightOverlayAdapter(Context context, List<String> items, ImageView baseImage, ImageView resultImage) {
        this.context = context;
        this.items = items;
        this.baseImage = baseImage;
        this.resultImage = resultImage;
        loader = new AssetImageLoader();
    }

    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_overlay_light, parent, false);
        return new LightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LightViewHolder holder, int position) {

        String path = items.get(position);
        // The tag is set before the asset read, so it names this row's file even when that read
        // throws.
        holder.lightImage.setTag(path);

        try {

            // The same sample drawable is decoded and scaled again on every bind, serving as the
            // common backdrop behind each preview.
            holder.staticImage.setImageBitmap(BitmapUtils.getResizedBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.leaves), 150, 150));
            holder.lightImage.setImageBitmap(BitmapUtils.getResizedBitmap(loader.getBitmapFromAsset(context, "collage_light" + File.separator + path), 150, 150));

        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.lightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown here and hidden at the end of the posted Runnable, so it
                // stays up across the full-size asset read.
                BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
                // Size the overlay to the base image once it has been measured
                baseImage.post(new Runnable() {
                    @Override
                    public void run() {

                        // Measured sizes are read inside the posted Runnable, after pending layout
                        // work, so they come from a layout pass instead of the 0 by 0 of an
                        // unmeasured view.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(baseImage.getMeasuredWidth(), baseImage.getMeasuredHeight());
                        resultImage.setLayoutParams(params);

                        try {

                            // The alpha comes from OpacityValues.lightAlpha and is set on the view
                            // itself, so it stays in place until something else changes
                            // resultImage's alpha.
                            resultImage.setAlpha(OpacityValues.lightAlpha);
                            // The tag set in onBindViewHolder gives the file name of the row that
                            // was tapped, so a holder rebound to another row still loads its
                            // current file.
                            resultImage.setImageBitmap(loader.getBitmapFromAsset(context, "collage_light" + File.separator + holder.lightImage.getTag()));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The dialog is hidden once the overlay has been applied.
                        BitmapUtils.hideProgressDialog();

                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LightViewHolder extends RecyclerView.ViewHolder {

        ImageView staticImage, lightImage;
        RelativeLayout lightContainer;

        public LightViewHolder(View itemView) {
            super(itemView);
            staticImage = (ImageView) itemView.findViewById(R.id.iv_static);
            lightImage = (ImageView) itemView.findViewById(R.id.iv_light);
            lightContainer = (RelativeLayout) itemView.findViewById(R.id.rl_light);
        }
    }
}
