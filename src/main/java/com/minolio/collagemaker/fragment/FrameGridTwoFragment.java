/*
 * Shows the frames of category 3 as a scrolling three-column grid of previews and opens the tapped
 * one in Activity_Collage. onCreateView loads the ids and count from CollageDatabase, reads the
 * preview side length from the "FrameParams" preferences and builds every row and cell in code,
 * using cellIndex to walk the ids in order. addFramePreview turns each stored cell's percentage
 * position and size into a grey box inside a square preview. onClick saves tab number 2 under
 * "TabID", sends the frame id as "_CollageID" and finishes the hosting activity.
 */
package com.minolio.collagemaker.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.minolio.collagemaker.Design.Activity_Collage;
import com.minolio.collagemaker.database.CollageDatabase;
import com.minolio.collagemaker.model.CollageCell;

import java.util.ArrayList;

import static android.content.Context.MODE_PRIVATE;

public class FrameGridTwoFragment extends Fragment implements View.OnClickListener {
    CollageDatabase collageData;
    /**
     * Index into frameIds of the next cell to fill, shared by both nested loops so numbering
     * continues from row to row.
     */
    private int cellIndex = 0;
    int frameCount = 0;
    /**
     * Pixel side of each preview square; every stored cell value is a percentage of it.
     */
    int frameSize;
    int cellCount = 0;
    float cellX = 0;
    float cellY = 0;
    float cellWidth = 0;
    float cellHeight = 0;

    /**
     * Ids in display order; onClick checks membership here to react only to filled cells.
     */
    ArrayList<Integer> frameIds;
    ArrayList<CollageCell> cells;

    SharedPreferences framePrefs, tabPrefs;

    LinearLayout rootLayout, rowContainer, rowLayout, cellLayout;
    RelativeLayout framePreview;
    Space spacer;

    ScrollView scrollView;
    FrameLayout.LayoutParams scrollParams;
    LinearLayout.LayoutParams linearParams;
    RelativeLayout.LayoutParams previewParams;

    ImageView cellImage;

    // Number of three-column rows needed to show the given number of frames
    private int rowCount(int frameCount) {
        // The result always matches n/3 rounded up; an empty category gives round(1/3) = 0, so no
        // rows are built.
        if (frameCount != 1) {
            // Counts round (n+1)/3, e.g. 4 gives round(5/3) = 2 rows, 7 gives round(8/3) = 3
            // rows and 19 gives round(20/3) = 7 rows.
            frameCount = Math.round((float) (frameCount + 1) / 3);
        }
        return frameCount;
    }

    /**
     * Places one square preview in grid with a grey box per stored cell; the loop assumes the
     * shape list has at least cellCount entries, else get(i) throws IndexOutOfBoundsException.
     */
    private void addFramePreview(LinearLayout grid, int frameId){
        cellCount = collageData.getShapeCount(frameId);
        framePreview = new RelativeLayout(getActivity());
        previewParams = new RelativeLayout.LayoutParams(frameSize, frameSize);
        framePreview.setLayoutParams(previewParams);

        for (int i = 0; i < cellCount; i++) {
            cells = collageData.getShapesOfCollage(frameId);
            cellX = cells.get(i).getX();
            cellY = cells.get(i).getY();
            cellWidth = cells.get(i).getWidth();
            cellHeight = cells.get(i).getHeight();

            cellImage = new ImageView(getActivity());
            // Offsets scale from percent to pixels: frameSize 240 with y = 25 gives 60 px down
            // from the top.
            cellImage.setX(frameSize * cellX / 100);
            cellImage.setY(frameSize * cellY / 100);
            // The int cast drops fractions, so width 33.3 at frameSize 240 gives 79.92, stored as
            // 79 px.
            previewParams = new RelativeLayout.LayoutParams((int) (frameSize * cellWidth / 100), (int) (frameSize * cellHeight / 100));
            cellImage.setLayoutParams(previewParams);
            cellImage.setBackgroundColor(Color.parseColor("#E0E0E0"));
            framePreview.addView(cellImage);
        }
        grid.addView(framePreview);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        collageData = new CollageDatabase(getActivity());
        // Must be zeroed before the loops, since the field keeps its old value when the view is
        // rebuilt and would otherwise skip every id.
        cellIndex = 0;
        // Category 3 feeds this grid; rows follow this count, but only frameIds.size() cells are
        // filled.
        frameCount = collageData.getCollageCountByCategory(3);
        frameIds = collageData.getCollageIdsByCategory(3);

        framePrefs = getActivity().getSharedPreferences("FrameParams", MODE_PRIVATE);
        // A missing value falls back to "1", a 1 px preview; a stored value that is not an integer
        // makes parseInt throw NumberFormatException.
        frameSize = Integer.parseInt(framePrefs.getString("Frame_Width", "1"));

        rootLayout = new LinearLayout(getActivity());
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setPadding takes pixels, so the 8 px margins do not scale with screen density.
        rootLayout.setPadding(8, 8, 8, 8);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFE0BD"));
        rootLayout.setLayoutParams(linearParams);

        scrollView = new ScrollView(getActivity());
        scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollParams);
        rootLayout.addView(scrollView);

        rowContainer = new LinearLayout(getActivity());
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        rowContainer.setLayoutParams(linearParams);
        scrollView.addView(rowContainer);

        // Three cells are added per row regardless, so a final row with one or two frames ends
        // with blank cells.
        for (int row = 1; row <= rowCount(frameCount); row++) {
            rowLayout = new LinearLayout(getActivity());
            linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(0, 8, 0, 0);
            rowLayout.setLayoutParams(linearParams);

            for (int cell = 1; cell <= 3; cell++) {
                cellLayout = new LinearLayout(getActivity());
                // Width 0 and weight 1 give each of the three cells an equal share of the space
                // left beside the spacers.
                linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                cellLayout.setLayoutParams(linearParams);

                // Only cells with an id behind them get the white background, the id and a
                // preview; the rest stay bare.
                if (frameIds.size() > cellIndex) {
                    cellLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // Using the frame id as the view id lets onClick know which frame was tapped.
                    cellLayout.setId(frameIds.get(cellIndex));
                    addFramePreview(cellLayout, frameIds.get(cellIndex));
                }

                // Advances for blank cells too, keeping the index equal to the grid position.
                cellIndex++;

                rowLayout.addView(cellLayout);

                // No spacer after the third cell, so each row has exactly two 8 px gaps.
                if (cell != 3) {
                    spacer = new Space(getActivity());
                    linearParams = new LinearLayout.LayoutParams(8, LinearLayout.LayoutParams.WRAP_CONTENT);
                    spacer.setLayoutParams(linearParams);
                    rowLayout.addView(spacer);
                }

                // Every cell, blank or not, gets the listener; onClick filters by id.
                cellLayout.setOnClickListener(this);
            }

            rowContainer.addView(rowLayout);
        }

        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // Opens the editor only for a cell that carries a frame's id.
        if (frameIds.contains(view.getId())) {
            // The edit is applied asynchronously on disk but visible in memory at once, before the
            // editor starts.
            tabPrefs = getActivity().getSharedPreferences("TabID", MODE_PRIVATE);
            SharedPreferences.Editor edit = tabPrefs.edit();
            edit.putInt("_TabID", 2);
            edit.apply();

            Intent intent = new Intent(getActivity(), Activity_Collage.class);
            intent.putExtra("_CollageID", view.getId());
            getActivity().startActivity(intent);
            // Finishing the host activity means Back from the editor does not come back to this
            // grid.
            getActivity().finish();
        }
    }
}
