/*
 * Builds a scrolling three-column grid of the user's saved edit collages, where each cell draws a
 * scaled preview of the collage's shapes, with image thumbnails, and shows the collage's name
 * below it. onCreateView reads the collage list, its count and the highest id from
 * EditCollageDatabase, and the frame width from the FrameParams preferences, then lays out the
 * rows in code. renderCollage and loadImageInto fill each occupied cell. A tap opens the collage
 * in Activity_Collage in edit mode. A long press offers a menu whose first entry asks to delete
 * the collage, after which refresh rebuilds the whole view.
 */
package com.minolio.collagemaker.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.minolio.collagemaker.Design.Activity_Collage;
import com.minolio.collagemaker.R;
import com.minolio.collagemaker.database.EditCollageDatabase;
import com.minolio.collagemaker.model.CollageCell;
import com.minolio.collagemaker.model.ImageRecord;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The fragment is the click and long-click listener of every grid cell. Most views and layout
 * params are fields that are overwritten as each cell is built, so after onCreateView they hold
 * only the last ones made.
 */
public class CollageListFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    SharedPreferences framePrefs,tabPrefs;
    /**
     * Side of each square preview in pixels. Every shape position and size stored in the database
     * is a percentage of this value.
     */
    int frameWidth;
    EditCollageDatabase collageDb;
    LinearLayout.LayoutParams lineParams;
    ScrollView scrollView;
    FrameLayout.LayoutParams frameParams;
    LinearLayout rootLayout,rowContainer,rowLayout,cellLayout,cellColumn,captionLayout;
    TextView titleView;
    ImageView previewImage;
    Space spacer;
    RelativeLayout previewLayout;
    RelativeLayout.LayoutParams previewParams;
    ArrayList<ImageRecord> collageList;
    ArrayList<CollageCell> collageItems;
    /**
     * collageCount decides how many grid slots get a collage. maxCollageId is the upper bound
     * onClick uses to tell collage cells from other ids.
     */
    int collageCount=0,itemCount=0,itemId=0,maxCollageId;
    float itemX=0,itemY=0,itemWidth=0,itemHeight=0;

    /**
     * Decodes the whole file at full resolution first, then center-crops and scales it to a 200 by
     * 200 pixel bitmap for the preview.
     */
    private Bitmap loadThumbnail(File file) {
        final int targetWidth = 200;
        final int targetHeight = 200;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetHeight);
    }

    /**
     * Adds to the given cell a frameWidth-square RelativeLayout holding one ImageView per stored
     * shape, placed and sized by percentage. For example, with frameWidth 300, a shape at x 50 and
     * width 33.3 sits 150 px from the left and is (int) 99.9 = 99 px wide.
     */
    private void renderCollage(LinearLayout linearLayout, int collageID){
        itemCount = collageDb.getShapeCountInCollage(collageID);
        previewLayout = new RelativeLayout(getActivity());
        previewParams = new RelativeLayout.LayoutParams(frameWidth,frameWidth);
        previewLayout.setLayoutParams(previewParams);
        for(int i=0;i<itemCount;i++){
            // The list is fetched again on each pass and indexed by i, so it must hold at least
            // itemCount entries for this collage.
            collageItems = collageDb.getShapesOfEditCollage(collageID);
            itemId = collageItems.get(i).getCellId();
            itemX = collageItems.get(i).getX();
            itemY = collageItems.get(i).getY();
            itemWidth = collageItems.get(i).getWidth();
            itemHeight = collageItems.get(i).getHeight();
            previewImage = new ImageView(getActivity());
            previewImage.setX((frameWidth*itemX)/100);
            previewImage.setY((frameWidth*itemY)/100);
            previewParams = new RelativeLayout.LayoutParams((int) ((frameWidth*itemWidth)/100),(int) ((frameWidth*itemHeight)/100));
            previewImage.setLayoutParams(previewParams);
            previewLayout.addView(previewImage);
            // Shape operation text that is not valid JSON only logs a stack trace. The ImageView
            // stays in the preview, but with no image or border set.
            try {
                loadImageInto(itemId,previewImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        linearLayout.addView(previewLayout);
    }
    /**
     * Row count for the three-column grid, shared with the other list fragments; for example 4
     * gives round(5/3) = 2 rows, 5 gives round(6/3) = 2, 7 gives round(8/3) = 3, 19 gives
     * round(20/3) = 7, and 0 gives 0 rows.
     */
    private int rowsFor(int count) {
        switch (count) {
            case 1: return 1;
            default: return Math.round((float) (count + 1) / 3);
        }
    }
    /**
     * Detaching and reattaching the fragment destroys its view and runs onCreateView again, so the
     * counts, the lists and the grid are all re-read from the database.
     */
    protected void refresh(){
        getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything is queried fresh on each build of the view. collageList is indexed by slot
        // number, so its order is the grid order.
        collageDb = new EditCollageDatabase(getActivity());
        collageCount = collageDb.getEditCollageCount();
        collageList = collageDb.getAllEditCollages();
        maxCollageId = collageDb.getMaxEditCollageId();

        framePrefs = getActivity().getSharedPreferences("FrameParams", Context.MODE_PRIVATE);
        // The width is stored as text. With no stored value the previews are 1 px wide, and a
        // non-numeric value makes parseInt throw NumberFormatException.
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
        // count walks the slots left to right, top to bottom, so row i, column j is slot
        // 3*(i-1)+(j-1). Slots at or beyond collageCount stay blank.
        int count = 0;
        for(int i=1;i<=rowsFor(collageCount) ;i++){
            rowLayout = new LinearLayout(getActivity());
            lineParams = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(0,8,0,0);
            rowLayout.setLayoutParams(lineParams);
            for(int j=1;j<=3;j++){
                // Each column gets an equal weighted share of the row width and stacks the preview
                // cell above its caption.
                cellColumn = new LinearLayout(getActivity());
                lineParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                lineParams.weight = 1;
                cellColumn.setOrientation(LinearLayout.VERTICAL);
                cellColumn.setLayoutParams(lineParams);

                cellLayout = new LinearLayout(getActivity());
                lineParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                cellLayout.setLayoutParams(lineParams);

                captionLayout = new LinearLayout(getActivity());
                lineParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                captionLayout.setLayoutParams(lineParams);

                titleView = new TextView(getActivity());
                lineParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setTextColor(Color.BLACK);
                titleView.setLayoutParams(lineParams);
                captionLayout.addView(titleView);

                cellColumn.addView(cellLayout);
                cellColumn.addView(captionLayout);

                if(count < collageCount) {
                    // A record's getCount() value serves as the collage id. It looks up the name,
                    // becomes the cell's view id that onClick and the delete menu read back, and
                    // selects the shapes to draw.
                    titleView.setText(String.valueOf(collageDb.getCollageName(collageList.get(count).getCount())));
                    cellLayout.setId(collageList.get(count).getCount());
                    cellLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    renderCollage(cellLayout, collageList.get(count).getCount());
                    Log.d("COllageID", "" + collageList.get(count).getCount());
                }
                count++;

                rowLayout.addView(cellColumn);
                // An 8 px Space goes after the first and second columns but not after the third,
                // giving two gaps per row.
                if(j!=3){
                    spacer = new Space(getActivity());
                    lineParams = new LinearLayout.LayoutParams(8, WRAP_CONTENT);
                    spacer.setLayoutParams(lineParams);
                    rowLayout.addView(spacer);
                }
                // Blank cells get both listeners too, while their id stays View.NO_ID.
                cellLayout.setOnClickListener(this);
                cellLayout.setOnLongClickListener(this);
            }
            rowContainer.addView(rowLayout);
        }
        return rootLayout;
    }
    /**
     * Shows a Yes/No confirmation. Yes removes the collage's shape rows, then the collage record,
     * and rebuilds the view. No just closes the dialog.
     */
    protected void showDeleteDialog(final int collageId){

        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage("Are you want to delete ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        collageDb.deleteShapesOfCollage(collageId);
                        collageDb.deleteEditCollage(collageId);
                        refresh();
                    }
                })
                .setNegativeButton("No", null).show();
    }
    /**
     * Parses the shape's stored operation as JSON, which throws JSONException to the caller on bad
     * text, and takes its ImagePath entry. If the entry is absent or JSON null, the literal text
     * null stands in, so the File check below still runs. An existing file is shown as a thumbnail
     * stretched to the cell with the border_non frame. Otherwise the cell gets a grey background
     * and the border_blue frame.
     */
    protected void loadImageInto(final int imgId, ImageView imgView) throws JSONException {
        String imagePath;
        String str = collageDb.getShapeOperation(imgId);
        JSONObject jsonObj = new JSONObject(str);
        if(jsonObj.isNull("ImagePath")){
            imagePath = "null";
        }else{
            imagePath = (String) jsonObj.get("ImagePath");
        }
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setBackgroundResource(R.drawable.border_non);
        File imgFile = new File(imagePath);
        if(imgFile.exists()) {
            imgView.setImageBitmap(loadThumbnail(imgFile));
        }else{
            previewImage.setBackgroundColor(Color.parseColor("#E0E0E0"));
            imgView.setBackgroundResource(R.drawable.border_blue);
        }
    }

    @Override
    public void onClick(View view) {
        // Only ids of cells that show a collage open the editor; the chosen tab is saved as 4
        // before this activity finishes.
        if(view.getId() != View.NO_ID && view.getId()<=maxCollageId) {
            tabPrefs = getActivity().getSharedPreferences("TabID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = tabPrefs.edit();
            editor.putInt("_TabID", 4);
            editor.apply();
            Intent intent = new Intent(getActivity(), Activity_Collage.class);
            // The editor receives the cell's id under _EditCollageID and the type EditMode.
            // Finishing the host activity closes this list behind it.
            intent.putExtra("_EditCollageID", view.getId());
            intent.putExtra("_CollageType", "EditMode");
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // Shows the menuItem list. Entry 0 opens the delete confirmation for the pressed cell's
        // id, and any other entry does nothing. Returning true consumes the long press, so no
        // click fires after it.
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.menuItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showDeleteDialog(view.getId());
                                Log.d("IDIDID",""+view.getId());
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
        return true;
    }
}
