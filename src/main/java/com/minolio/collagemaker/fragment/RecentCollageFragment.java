/*
 * Shows the templates of category 1 from CollageDatabase as a scrolling three-column grid of
 * previews. Each cell draws its template's shapes as grey boxes in a square sized by the
 * Frame_Width preference. onCreateView reads the category's count and ids and builds the rows in
 * code, numbering the slots with cellIndex; renderCollage draws each filled slot. A tap on a
 * filled cell stores tab 0 in the TabID preferences, opens Activity_Collage with the template id
 * and finishes the host activity.
 */
package com.minolio.collagemaker.fragment;

import android.content.Context;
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

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The fragment listens for clicks on every cell. Its view and layout-param fields are overwritten
 * for each cell, so they keep only the last ones built.
 */
public class RecentCollageFragment extends Fragment implements View.OnClickListener {

    SharedPreferences framePrefs,tabPrefs;
    int frameWidth;
    CollageDatabase templateDb;
    LinearLayout.LayoutParams lineParams;
    ScrollView scrollView;
    FrameLayout.LayoutParams frameParams;
    LinearLayout rootLayout,rowContainer,rowLayout,cellLayout;
    ImageView previewImage;
    Space spacer;
    RelativeLayout previewLayout;
    RelativeLayout.LayoutParams previewParams;
    ArrayList<CollageCell> collageItems;
    ArrayList<Integer> collageIds;
    int itemCount=0,slotCount=0;
    float itemX=0,itemY=0,itemWidth=0,itemHeight=0;
    /**
     * cellIndex lives in the field and is reset each time the view is built, since the pager may
     * build it again.
     */
    private int cellIndex = 0;

    /**
     * Rows for count templates at three per row. 3 gives round(4/3) = 1, 5 gives round(6/3) = 2,
     * 10 gives round(11/3) = 4, and a count of 1 goes straight to 1.
     */
    private int rowsFor(int count) {
        switch (count) {
            case 1: return 1;
            default: return Math.round((float) (count + 1) / 3);
        }
    }
    /**
     * Builds a frameWidth-square RelativeLayout with one grey ImageView per shape, scaling each
     * percentage by frameWidth/100. With frameWidth 360, a shape at x 10 and width 45 is placed 36
     * px in and is 162 px wide.
     */
    private void renderCollage(LinearLayout linearLayout, int collageID){
        slotCount = templateDb.getShapeCount(collageID);
        previewLayout = new RelativeLayout(getActivity());
        previewParams = new RelativeLayout.LayoutParams(frameWidth,frameWidth);
        previewLayout.setLayoutParams(previewParams);
        for(int i=0;i<slotCount;i++){
            // The shape list is indexed by i up to getShapeCount, so the list must be at least
            // that long for the template.
            collageItems = templateDb.getShapesOfCollage(collageID);
            itemX = collageItems.get(i).getX();
            itemY = collageItems.get(i).getY();
            itemWidth = collageItems.get(i).getWidth();
            itemHeight = collageItems.get(i).getHeight();
            previewImage = new ImageView(getActivity());
            previewImage.setX((frameWidth*itemX)/100);
            previewImage.setY((frameWidth*itemY)/100);
            previewParams = new RelativeLayout.LayoutParams((int) ((frameWidth*itemWidth)/100),(int) ((frameWidth*itemHeight)/100));
            previewImage.setLayoutParams(previewParams);
            previewImage.setBackgroundColor(Color.parseColor("#E0E0E0"));
            previewLayout.addView(previewImage);
        }
        linearLayout.addView(previewLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        templateDb = new CollageDatabase(getActivity());
        cellIndex = 0;
        // Rows come from the count and filled slots from the id list. If the list is shorter, the
        // remaining slots stay blank.
        itemCount = templateDb.getCollageCountByCategory(1);
        collageIds = templateDb.getCollageIdsByCategory(1);

        framePrefs = getActivity().getSharedPreferences("FrameParams", Context.MODE_PRIVATE);
        // A missing Frame_Width leaves previews 1 px wide, and text that is not an integer throws
        // NumberFormatException.
        frameWidth = Integer.parseInt(framePrefs.getString("Frame_Width","1"));

        rootLayout = new LinearLayout(getActivity());
        lineParams = new LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
        rootLayout.setPadding(8,8,8,8);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFE0BD"));
        rootLayout.setLayoutParams(lineParams);

        scrollView = new ScrollView(getActivity());
        frameParams = new FrameLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
        scrollView.setLayoutParams(frameParams);
        rootLayout.addView(scrollView);

        rowContainer = new LinearLayout(getActivity());
        lineParams = new LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        rowContainer.setLayoutParams(lineParams);
        scrollView.addView(rowContainer);

        for(int i=1;i<=rowsFor(itemCount) ;i++){
            rowLayout = new LinearLayout(getActivity());
            lineParams = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(0,8,0,0);
            rowLayout.setLayoutParams(lineParams);
            for(int j=1;j<=3; j++){
                cellLayout = new LinearLayout(getActivity());
                lineParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                lineParams.weight = 1;
                cellLayout.setLayoutParams(lineParams);

                // Once cellIndex passes the list end, cells stay empty and keep no id, which fills
                // out the final row.
                if(collageIds.size() > cellIndex){
                    cellLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // Storing the template id as the view id is what lets onClick recover it.
                    cellLayout.setId(collageIds.get(cellIndex));
                    renderCollage(cellLayout,collageIds.get(cellIndex));
                }
                cellIndex++;

                rowLayout.addView(cellLayout);
                // Only the first two columns are followed by an 8 px Space.
                if(j!=3){
                    spacer = new Space(getActivity());
                    lineParams = new LinearLayout.LayoutParams(8, WRAP_CONTENT);
                    spacer.setLayoutParams(lineParams);
                    rowLayout.addView(spacer);
                }
                cellLayout.setOnClickListener(this);
            }
            rowContainer.addView(rowLayout);
        }
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // Blank cells keep their default id, which is no template's, so they open nothing.
        if(collageIds.contains(view.getId())){
            tabPrefs = getActivity().getSharedPreferences("TabID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = tabPrefs.edit();
            editor.putInt("_TabID", 0);
            editor.apply();
            Intent intent = new Intent(getActivity(), Activity_Collage.class);
            intent.putExtra("_CollageID", view.getId());
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
