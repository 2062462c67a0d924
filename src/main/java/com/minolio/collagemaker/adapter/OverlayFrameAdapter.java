/*
 * Lists frame images from the "collage_frame" asset folder. When one is tapped, it draws the full
 * frame asset into a result image sized to match the base image. The tap shows a progress dialog,
 * then a Runnable posted to the base image resizes the result view, loads the frame and hides the
 * dialog. The frame's file name reaches the click handler through the frame image's tag.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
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
import java.util.List;

public class OverlayFrameAdapter extends RecyclerView.Adapter<OverlayFrameAdapter.FrameViewHolder> {

    List<String> items;
    Context context;
    /**
     * Overwritten by every bind, so it holds the name of the most recently bound row, not the
     * tapped one; clicks read the tag instead.
     */
    String currentPath = "";
    ImageView baseImage, resultImage;
    AssetImageLoader loader;

    public OverlayFrameAdapter(Context context, List<String> items, ImageView baseImage, ImageView resultImage) {
        this.items = items;
        this.context = context;
        this.baseImage = baseImage;
        this.resultImage = resultImage;
        loader = new AssetImageLoader();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_overlay_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, int position) {

        currentPath = items.get(position);
        holder.frameImage.setTag(currentPath);

        try {

            // The preview is the unscaled asset, unlike the 150 by 150 copies the light and
            // texture lists use.
            holder.frameImage.setImageBitmap(loader.getBitmapFromAsset(context, "collage_frame" + File.separator + currentPath));

        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.frameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
                // Size the overlay to the base image once it has been measured
                baseImage.post(new Runnable() {
                    @Override
                    public void run() {

                        // Inside the posted Runnable the base image has been through layout, so
                        // its measured width and height become the exact size of the result view
                        // through RelativeLayout params.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(baseImage.getMeasuredWidth(), baseImage.getMeasuredHeight());
                        resultImage.setLayoutParams(params);

                        try {
                            // The tag set during bind gives the tapped row's file name, e.g.
                            // collage_frame/f1.png for tag f1.png.
                            resultImage.setImageBitmap(loader.getBitmapFromAsset(context, "collage_frame" + File.separator + holder.frameImage.getTag()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes once the frame has loaded.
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

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        ImageView frameImage;
        LinearLayout frameContainer;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = (ImageView) itemView.findViewById(R.id.iv_frame);
            frameContainer = (LinearLayout) itemView.findViewById(R.id.ll_frame);
        }
    }
}
