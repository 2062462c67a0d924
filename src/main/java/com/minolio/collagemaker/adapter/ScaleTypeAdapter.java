/*
 * Lists the seven ImageView scale types as rows and applies the tapped one to the
 * PhotoViewAttacher picked by the index given to the constructor. Each bind records the row's
 * border layout in borders by position and encodes the scale type as the image's view id, 0 to 6.
 * A tap paints the tapped row's border blue and every other tracked row's border red. It then sets
 * the matching scale type on targets[position] and calls update.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.collagemaker.CustomControls.CustomLinearLayout;
import com.minolio.collagemaker.R;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ScaleTypeAdapter extends RecyclerView.Adapter<ScaleTypeAdapter.ScaleTypeViewHolder> {

    ArrayList<String> labels;
    /**
     * Indexed by row position; a bind puts its row at its position and drops the row's view from
     * any other position it held before recycling.
     */
    ArrayList<CustomLinearLayout> borders;
    Context context;
    /**
     * Only the entry at index position is changed by this adapter.
     */
    PhotoViewAttacher[] targets;
    ArrayList<HashMap<String, String>> layers;
    /**
     * Index into targets; the bind method's position parameter shadows it, hence
     * ScaleTypeAdapter.this.position in the click handler.
     */
    int position;

    public ScaleTypeAdapter(Context context, ArrayList<String> labels, PhotoViewAttacher[] targets, ArrayList<HashMap<String, String>> layers, int position) {

        this.labels = labels;
        this.context = context;
        this.targets = targets;
        this.layers = layers;
        this.position = position;
        borders = new ArrayList<>();

    }

    /**
     * Red marks an unselected row. Rows that are not bound have a null or missing entry, and the
     * catch swallows the resulting exception so the loop over all seven indices carries on.
     */
    private void setBorderRed(int i) {
        try {
            borders.get(i).setBackgroundResource(R.drawable.border_red);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScaleTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_scale_type, parent, false);
        return new ScaleTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScaleTypeViewHolder holder, final int position) {

        String label = labels.get(position);
        // borders.get(position) is this row, whatever order the binds arrive in.
        Collections.replaceAll(borders, holder.borderLayout, null);
        // Pads with nulls so that set works when rows bind out of order; e.g. position 4 binding
        // first grows the list to five entries.
        while (borders.size() <= position) {
            borders.add(null);
        }
        borders.set(position, holder.borderLayout);

        // The image's id records which scale type the row stands for
        if (position == 0) {

            // Only positions 0 to 6 get an id and scale type; any later row keeps what its
            // recycled image view last had.
            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.CENTER);
        } else if (position == 1) {

            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (position == 2) {

            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (position == 3) {

            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (position == 4) {

            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.FIT_END);
        } else if (position == 5) {

            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.FIT_START);
        } else if (position == 6) {

            holder.scaleImage.setId(position);
            holder.scaleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        holder.scaleLabel.setText(label);
        // Borders start hidden on every bind; selection shows through the background resource set
        // on click.
        holder.borderLayout.setBorderVisibility(CustomLinearLayout.BorderVisibility.GONE);

        holder.borderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Looks up the border by position; this is the row that was tapped.
                borders.get(position).setBackgroundResource(R.drawable.border_blue);

                // Indices 0 to 6 cover the seven scale rows; setBorderRed tolerates any index that
                // is not currently bound.
                for (int i = 0; i <= 6; i++) {
                    if (i != position) {
                        setBorderRed(i);
                    }
                }

                // The id written during bind picks the scale type, so the branch taken matches the
                // row's position.
                if (holder.scaleImage.getId() == 0) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.CENTER);
                } else if (holder.scaleImage.getId() == 1) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (holder.scaleImage.getId() == 2) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if (holder.scaleImage.getId() == 3) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (holder.scaleImage.getId() == 4) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.FIT_END);
                } else if (holder.scaleImage.getId() == 5) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.FIT_START);
                } else if (holder.scaleImage.getId() == 6) {
                    targets[ScaleTypeAdapter.this.position].setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // update makes the attacher redraw its image with the newly set scale type.
                targets[ScaleTypeAdapter.this.position].update();

            }
        });

    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public class ScaleTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView scaleImage;
        TextView scaleLabel;
        CustomLinearLayout borderLayout;

        public ScaleTypeViewHolder(View itemView) {
            super(itemView);
            borderLayout = (CustomLinearLayout) itemView.findViewById(R.id.ll_scale_type_images);
            scaleImage = (ImageView) itemView.findViewById(R.id.iv_scale_type);
            scaleLabel = (TextView) itemView.findViewById(R.id.tv_scale_type);
        }
    }
}
