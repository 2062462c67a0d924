/*
 * Edits one image file: it shows the file and lets the user crop it, change its scale and
 * rotation, pick frame, light or texture overlays, and run brightness, contrast, saturation, tint
 * or blur filters, then save the result or return it through the shared CollageSession. onCreate
 * finds the views and wires every control. A slider effect starts in beginAdjustment, which
 * captures rootLayout into originalBitmap; each release of the slider then starts an AsyncTask
 * that filters that capture and shows the result in imageView. Overlay effects instead list asset
 * names in EffectLoadTask and give imageView and overlayView to a list adapter. applyPreview ends
 * either kind of edit, and most edits work on screen captures of rootLayout, while crop and reset
 * go back to the file at imagePath.
 */
package com.minolio.collagemaker.Design;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.adapter.CollageExpandableAdapter;
import com.minolio.collagemaker.adapter.LightOverlayAdapter;
import com.minolio.collagemaker.adapter.OverlayFrameAdapter;
import com.minolio.collagemaker.adapter.TextureOverlayAdapter;
import com.minolio.collagemaker.model.CellIndex;
import com.minolio.collagemaker.model.CollageGroup;
import com.minolio.collagemaker.model.CollageSession;
import com.minolio.collagemaker.utils.AssetImageLoader;
import com.minolio.collagemaker.utils.BitmapUtils;
import com.minolio.collagemaker.utils.CollageSaver;
import com.minolio.collagemaker.utils.FilterUtils;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All editing state lives in fields shared by the listeners and the inner AsyncTask classes; the
 * filter tasks read originalBitmap, workingBitmap and the view fields directly, so they depend on
 * beginAdjustment having filled them first.
 */
public class Activity_CollageFilter extends AppCompatActivity {
    /**
     * Snapshot of rootLayout taken by beginAdjustment. Every filter task reads it, so each slider
     * release filters the same starting image instead of stacking on the previous result. It stays
     * null until a slider effect is first chosen, and onStopTrackingTouch starts no task while it
     * is null.
     */
    protected Bitmap originalBitmap = null;
    /**
     * Made from originalBitmap in beginAdjustment; applyPreview shows it again when a slider
     * effect is cancelled, and BlurTask returns it when the level is 0.
     */
    protected Bitmap workingBitmap = null;

    // Path which contains the image path
    protected String imagePath = "";
    // Current selected effect
    protected String currentEffect="";

    // Context of the activity
    protected Context context;
    // View for inflating the Layout design xml
    protected View saveDialogView;
    // Helper classes
    protected LayoutInflater layoutInflater;
    /**
     * Shared session from CollageSession.getInstance(); the done and set-background buttons write
     * their saved result into it just before closing the activity.
     */
    CollageSession collageSession;
    /**
     * Lists the contents of an asset folder for EffectLoadTask.
     */
    protected AssetImageLoader assetLoader;
    /**
     * Writes captured bitmaps to storage: saveTempImage for the done and set-background buttons,
     * saveImage with a user-chosen name for the save dialog.
     */
    protected CollageSaver collageSaver;

    // All the GUI components
    protected ImageView imageView;
    protected Toolbar toolbar;
    /**
     * Rebuilt by setLabelAndWidth each time a panel opens, so it only holds the most recent width.
     */
    protected RelativeLayout.LayoutParams leftDrawerParams;
    protected RelativeLayout leftDrawer;
    /**
     * Shows the slider's current number while the thumb moves; the filter itself only runs when
     * the slider is released.
     */
    protected TextView valueText;
    protected VerticalSeekBar adjustSeekBar;
    protected Button frameButton;
    protected Button toggleDrawerButton;
    protected Button doneButton;
    protected RelativeLayout rightDrawer;
    /**
     * Handed to the overlay adapters together with imageView; applyPreview resets it to the
     * transparent drawable whenever an edit ends.
     */
    protected ImageView overlayView;
    protected RecyclerView frameList;
    protected LinearLayout bottomDrawer;
    protected ImageView bottomCancelButton;
    protected TextView bottomLabel;
    protected ImageView bottomOkButton;
    /**
     * Captured by BitmapUtils.getBitmapFromView for every preview, save and return, so what it
     * shows at that moment is what gets stored.
     */
    protected RelativeLayout rootLayout;
    protected Button lightButton;
    protected Button textureButton;
    protected Button brightnessButton;
    /**
     * Only one of overlayControls and effectControls is visible at a time; toggleControlPanel
     * switches between them.
     */
    protected LinearLayout overlayControls;
    protected LinearLayout effectControls;
    protected Button contrastButton;
    protected Button saturationButton;
    protected Button tintButton;
    protected Button blurButton;
    /**
     * Its child rows come from buildScaleGroups and are mapped to ImageView scale types by
     * position in onChildClick.
     */
    protected ExpandableListView scaleList;
    protected Button cropButton;
    protected LinearLayout resetButton;
    protected LinearLayout saveLayout;
    protected LinearLayout setBackgroundLayout;
    protected LinearLayout rotateLeftLayout;
    protected LinearLayout rotateRightLayout;
    /*
        FIELD : iconTypeface stands for the label icons which are used in place of Images
     */
    protected Typeface iconTypeface;
    /**
     * Angle in degrees for the rotate-left control, stepped by +90; only values from 90 through
     * 360 are ever applied to imageView.
     */
    int rotationClockwise = 0;
    /**
     * Angle for the rotate-right control, stepped by -90. It is kept apart from rotationClockwise,
     * and each control sets imageView's rotation to its own counter rather than adding to the
     * current rotation.
     */
    int rotationCounterClockwise   = 0;
    /*
        FIELD : scaleAdapter is the adapter for the List used to display the different scale options
     */
    protected CollageExpandableAdapter scaleAdapter;
    /*
        FIELD : effectAdapters are the adapters for the recyclerList
     */
    protected OverlayFrameAdapter frameAdapter;
    /**
     * Kept from the last EffectLoadTask run; effectAdapter wraps whichever of the three was built
     * last, adding a fade-in to its rows, and is what frameList shows.
     */
    protected LightOverlayAdapter lightAdapter;
    protected TextureOverlayAdapter textureAdapter;
    protected AlphaInAnimationAdapter effectAdapter;
    /*
        FIELD : scaleGroups List holds the different scale options that are displayed
     */
    protected ArrayList<CollageGroup> scaleGroups;
    /**
     * Asset file names from the folder of the most recently loaded overlay kind, passed to that
     * kind's adapter.
     */
    protected List<String> effectNames;

    /************************************************************
     * setLabelAndWidth
     * ---------------------------------------------------------
     * Sets the icon name and the width of the drawer
     */
    private void setLabelAndWidth(int iWidthOfDrawer , int iNameOfIcon) {
        // Set the label icon
        bottomLabel.setText(iNameOfIcon);

        // Set the width of the drawer
        leftDrawerParams = new RelativeLayout.LayoutParams((int) BitmapUtils.dpToPx(iWidthOfDrawer, context), RelativeLayout.LayoutParams.MATCH_PARENT);
        // Callers pass 75 for the slider effects and 100 for the overlay lists, converted from dp;
        // the height always fills the parent.
        leftDrawer.setLayoutParams(leftDrawerParams);
    }

    /*********************************************************************
     * toggleControlPanel
     * -------------------------------------------------------------------
     * Set the visibility of the right side panel in the page according to
     * the parameter iCurrentPageLoaded
     */
    private void toggleControlPanel(String iCurrentPageLoaded) {
        // Checking which control panel to display.
        if (iCurrentPageLoaded.equals("OverLay")) {
            // The match is exact and case-sensitive, and any other value shows the effect panel;
            // callers pass "OverLay" or "Effects".
            overlayControls.setVisibility(View.VISIBLE);
            effectControls.setVisibility(View.GONE);
        } else {
            effectControls.setVisibility(View.VISIBLE);
            overlayControls.setVisibility(View.GONE);
        }
    }

    /************************************************************
     * applyPreview
     * ---------------------------------------------------------
     * Keeps or discards the current change to the image
     */
    private void applyPreview(String iOptionSelected) {
        // Checking which action to take
        if (iOptionSelected.equals("OK")) {
            // Saving the current state of the image
            try {
                // OK captures the whole root layout, overlay included, and puts that capture into
                // the image view, then empties the overlay so that it is not drawn a second time.
                // This makes the preview the new base for later edits.
                imageView.setImageBitmap(BitmapUtils.getBitmapFromView(rootLayout));
                overlayView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
                imageView.invalidate();
            } catch (Exception e) {
                // A failed capture is only printed; the image and overlay keep what they showed,
                // and the drawers below still close.
                e.printStackTrace();
            }
        } else {
            // Remove all changes by setting the image to its default state
            if (currentEffect.equals("Brightness")||currentEffect.equals("Contrast")||currentEffect.equals("Saturation")||currentEffect.equals("Tint")||currentEffect.equals("Blur")) {
                // Only the five slider effects replace imageView's bitmap, so only they need
                // workingBitmap put back; overlay edits are undone by clearing overlayView below.
                imageView.setImageBitmap(workingBitmap);
            }
            // Making the overlay layout empty
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers this to the view's message queue, so the overlay is resized
                    // to imageView's measured width and height after layout has run.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                    overlayView.setLayoutParams(lp);
                    overlayView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
                    overlayView.invalidate();
                }
            });
        }
        // Hide the other drawers
        hideLeftDrawer();
        // Both outcomes close the left and bottom drawers; the right drawer is left as it was.
        hideBottomDrawer();
    }

    /************************************************************
     * beginAdjustment
     * ---------------------------------------------------------
     * Captures the current image and keeps a copy of it,
     * then shows the effect panel and the drawers
     */
    private void beginAdjustment(int iHeadingID) {
        // Setting the progress of the seek bar to default
        adjustSeekBar.setProgress(0);

        // Create bitmap
        originalBitmap = BitmapUtils.getBitmapFromView(rootLayout);
        // The capture above is whatever rootLayout currently shows, so a slider effect starts from
        // the on-screen image. Each filter task filters originalBitmap, while workingBitmap is
        // what Cancel and a zero blur go back to.
        workingBitmap = Bitmap.createBitmap(originalBitmap);

        // Hiding the overlay panel and showing the effect panel
        toggleControlPanel("Effects");

        // Set the name of the clicked button and width of the drawer
        setLabelAndWidth(75, iHeadingID);

        // Displaying the sliding drawers
        showLeftDrawer();
        showBottomDrawer();
    }

    /************************************************************
     * loadImage
     * ---------------------------------------------------------
     * Displays the image at imagePath, or closes the activity
     * if the file does not exist
     */
    private void loadImage() {
        // Check if image path is not null
        if (imagePath != null) {
            // Checking if file exists
            File imageFile = new File(imagePath);
            // A null imagePath makes this method do nothing. A missing file shows a toast and
            // closes the activity, and the reset button goes through the same check.
            if (imageFile.exists()) {
                // Displaying the image in the view
                imageView.setImageURI(Uri.fromFile(new File(imagePath)));
                imageView.invalidate();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Image Not Exists" , Toast.LENGTH_LONG).show();
                // finish() only schedules the close; onCreate still goes on to wire the listeners
                // after this returns.
                finish();
            }
        }
    }

    /************************************************************
     * buildScaleGroups
     * ---------------------------------------------------------
     * Create the scale groups for the ExpandableListView
     */
    private ArrayList<CollageGroup> buildScaleGroups() {
        // Only one group is built, which is why onChildClick ignores groupPosition.
        String[] lGroupNames = {"Set Scale"};
        CollageGroup a_Group;
        ArrayList<CollageGroup> Result = new ArrayList<CollageGroup>();

        // for all the available scale options add an array of options
        int[] EachScaleType = {
                R.string.scale_center,
                R.string.scale_centerCrop,
                R.string.scale_Inside,
                R.string.scale_fitCenter,
                R.string.scale_fitEnd,
                R.string.scale_fitStart,
                R.string.scale_fitXY
        };

        for (String groupName : lGroupNames) {
            a_Group = new CollageGroup();
            a_Group.setTitle(groupName);
            ArrayList<CellIndex> childItem = new ArrayList<>();
            // Each child stores a string resource id, and its list position must match the switch
            // in onChildClick: position 0 is scale_center, through position 6 for scale_fitXY.
            for (int currentScaleType : EachScaleType) {
                CellIndex child = new CellIndex();
                child.setIndex(currentScaleType);
                childItem.add(child);
            }
            a_Group.setItems(childItem);
            Result.add(a_Group);
        }
        return Result;
    }

    /************************************************************
     * findViews
     * ---------------------------------------------------------
     * Finding the views in the view with the specified layout
     */
    private void findViews() {
        // The activity's own views are all looked up here, so onCreate must call this before it
        // touches any view field or wires a listener.
        imageView = (ImageView) findViewById(R.id.iv_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, before onCreate calls setTitle.
        setSupportActionBar(toolbar);
        leftDrawer = (RelativeLayout) findViewById(R.id.rv_left_drawer);
        valueText = (TextView) findViewById(R.id.tv_display);
        adjustSeekBar = (VerticalSeekBar) findViewById(R.id.collageFilterSeekBar);
        frameButton = (Button) findViewById(R.id.btn_frame);
        toggleDrawerButton = (Button) findViewById(R.id.toolbar_btn);
        doneButton = (Button) findViewById(R.id.toolbar_iv_done);
        rightDrawer = (RelativeLayout) findViewById(R.id.rv_right_drawer);
        scaleList = (ExpandableListView) findViewById(R.id.exp_list_scale);
        overlayView = (ImageView)findViewById(R.id.overlay_view);
        frameList = (RecyclerView) findViewById(R.id.rv_frames);
        bottomDrawer = (LinearLayout) findViewById(R.id.BottomDrawer);
        bottomCancelButton = (ImageView) findViewById(R.id.bottomDrawer_ivCancel);
        bottomLabel = (TextView) findViewById(R.id.bottomDrawer_tvLabel);
        bottomOkButton = (ImageView) findViewById(R.id.bottomDrawer_ivOk);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_collage_filter);
        lightButton = (Button) findViewById(R.id.btn_light);
        textureButton = (Button) findViewById(R.id.btn_texture);
        brightnessButton = (Button) findViewById(R.id.btn_brightness);
        overlayControls = (LinearLayout) findViewById(R.id.ll_overLayControl);
        effectControls = (LinearLayout) findViewById(R.id.ll_EffectControl);
        contrastButton = (Button) findViewById(R.id.btn_contrast);
        saturationButton = (Button) findViewById(R.id.btn_saturation);
        tintButton = (Button) findViewById(R.id.btn_tint);
        blurButton = (Button) findViewById(R.id.btn_blur);
        cropButton = (Button) findViewById(R.id.btn_crop);
        resetButton = (LinearLayout) findViewById(R.id.ll_reset);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save_image);
        setBackgroundLayout = (LinearLayout)findViewById(R.id.ll_set_collage_background);
        rotateLeftLayout = (LinearLayout)findViewById(R.id.ll_rotateLeft);
        rotateRightLayout = (LinearLayout)findViewById(R.id.ll_rotateRight);
    }
    /************************************************************
     * hideLeftDrawer
     * ---------------------------------------------------------
     * Set the visibility of the left top drawer to not visible
     */
    private void hideLeftDrawer() {
        // Checking if the drawer is visible or not
        if (leftDrawer.getVisibility() == View.VISIBLE) {
            // Setting up the animation layout
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.left_in);
            leftDrawer.startAnimation(anim);
            // The exit animation starts before the view goes GONE. The visibility check turns a
            // second call into a no-op.
            leftDrawer.setVisibility(View.GONE);
        }
    }

    /************************************************************
     * showLeftDrawer
     * ---------------------------------------------------------
     * Set the visibility of the left top drawer to visible
     */
    private void showLeftDrawer() {
        // Checking that the drawer is not visible
        if (leftDrawer.getVisibility() == View.GONE) {
            // The drawer is made VISIBLE before its animation starts so the entry animation is
            // drawn; a drawer that is INVISIBLE rather than GONE is skipped.
            leftDrawer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.left_out);
            leftDrawer.startAnimation(anim);
        }
    }

    /************************************************************
     * hideRightDrawer
     * ---------------------------------------------------------
     * Set the visibility of the right top drawer to not visible
     */
    private void hideRightDrawer() {
        // Checking if the drawer is visible or not
        if (rightDrawer.getVisibility() == View.VISIBLE) {
            // Setting up the animation layout
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_in);
            // The toolbar button toggles on GONE versus VISIBLE, so this pair must keep using
            // those two states.
            rightDrawer.startAnimation(anim);
            rightDrawer.setVisibility(View.GONE);
        }
    }

    /************************************************************
     * showRightDrawer()
     * ---------------------------------------------------------
     * Set the visibility of the right top drawer to visible
     */
    private void showRightDrawer() {
        // Checking that the drawer is not visible
        if (rightDrawer.getVisibility() == View.GONE) {
            rightDrawer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_out);
            rightDrawer.startAnimation(anim);
        }
    }

    /************************************************************
     * hideBottomDrawer
     * ---------------------------------------------------------
     * Set the visibility of the bottom top drawer to not visible
     */
    private void hideBottomDrawer() {
        // Checking if the drawer is visible or not
        if (bottomDrawer.getVisibility() == View.VISIBLE) {
            // Setting up the animation layout
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            bottomDrawer.startAnimation(anim);
            // Closing the bottom drawer does not change the image; only applyPreview decides
            // whether an edit is kept.
            bottomDrawer.setVisibility(View.GONE);
        }
    }

    /************************************************************
     * showBottomDrawer
     * ---------------------------------------------------------
     * Set the visibility of the bottom top drawer to visible
     */
    private void showBottomDrawer() {
        // Checking that the drawer is not visible
        if (bottomDrawer.getVisibility() == View.GONE) {
            bottomDrawer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
            bottomDrawer.startAnimation(anim);
        }
    }

    /***********************************************************
     * onActivityResult
     * ----------------------------------------------------------
     * Handles the result of the crop activity
     * @param requestCode This is the request code for the current activity
     * @param resultCode This is the result code returned by the called activity
     * @param data data returned by the called activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only crop results are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image goes only into imageView; imagePath still names the uncropped
                // file, so reset and a later crop start from that file again.
                imageView.setImageURI(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // Reached only for the library's error code; any other result, such as a cancelled
                // crop, leaves the image unchanged.
                Log.d("CROPPING_ERROR : ",error.getMessage());
            }
        }
    }

    /************************************************************
     * onCreate()
     * ---------------------------------------------------------
     * Activity Event Handler Function
     * Initializing the different references to the object and
     * Loading the default image and other actions
     * @param savedInstanceState contains information about the saved state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_collage_filter);

        findViews();

        collageSession = CollageSession.getInstance();
        assetLoader = new AssetImageLoader();
        collageSaver = new CollageSaver(this);

        layoutInflater = LayoutInflater.from(this);

        // The icon font is read from the app's assets and is used for the toolbar toggle button's
        // label.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        // context is set before any listener or task that uses it can run.
        context = this;
        setTitle("Collage Filter");

        // The starting intent is expected to carry the file path under "_ImagePath"; loadImage
        // then shows that file or closes the activity.
        imagePath = getIntent().getExtras().getString("_ImagePath");
        loadImage();


        // Setting typeface for the Buttons used in the interface
        if (toggleDrawerButton != null) {
            toggleDrawerButton.setTypeface(iconTypeface);
        }
        // OnClick Listener for the toolbar button which toggles the right drawer
        toggleDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the drawer visibility
                if (rightDrawer.getVisibility() == View.GONE) {
                    showRightDrawer();
                }
                else {
                    hideRightDrawer();
                }
            }
        });
        // OnClick listener fot the done button
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideLeftDrawer();
                hideBottomDrawer();
                hideRightDrawer();

                // DELETE THE PREVIOUS FILE
                File file  = new File(imagePath);
                // Only the screen capture taken next is kept; the previous file at imagePath is
                // deleted first.
                if(file.exists())
                {
                    file.delete();
                }

                // Save the image and store the path to the saved file
                collageSession.setName(collageSaver.saveTempImage(BitmapUtils.getBitmapFromView(rootLayout)));
                // The done button stores the saved temp path with setName, whereas the
                // set-background button stores its path with setPath.
                finish();
            }
        });

        scaleGroups = buildScaleGroups();
        scaleAdapter = new CollageExpandableAdapter(this, scaleGroups);
        scaleList.setAdapter(scaleAdapter);
        scaleList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // childPosition indexes the rows built by buildScaleGroups in order; a position
                // outside 0 to 6 leaves the scale type unchanged.
                switch (childPosition) {
                    case 0:
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                    case 1:
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case 2:
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                    case 3:
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case 4:
                        imageView.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                    case 5:
                        imageView.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case 6:
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                }
                imageView.invalidate();
                // Returning true marks the click as handled.
                return true;
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crops the file at imagePath, not the edited image on screen, so effects already
                // applied are not part of the crop; the result comes back in onActivityResult.
                CropImage.activity(Uri.fromFile(new File(imagePath)))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Activity_CollageFilter.this);
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideLeftDrawer();
                hideBottomDrawer();
                hideRightDrawer();
                // Returning true consumes every touch on the image, so a tap anywhere on it only
                // closes the open drawers.
                return true;
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the overlay and any unapplied slider change, then loadImage
                // reloads the file at imagePath, dropping edits kept with OK and crops; rotation
                // and scale type are not reset.
                applyPreview("Cancel");
                loadImage();
            }
        });
        // Handler of the button which saves the image in filesystem
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the dialog
                saveDialogView = layoutInflater.inflate(R.layout.save_image_dialog, null);

                // Choose a name for the image
                final EditText nameInput = (EditText) saveDialogView.findViewById(R.id.ed_image_name);

                // Building the dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The positive button captures rootLayout only when OK is tapped, so the saved
                // image is what is on screen then, named with the typed text as it stands, even if
                // empty.
                builder.setView(saveDialogView);

                // Set listener for ok button of the dialog which saves the image
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Save the image under the chosen name
                        collageSaver.saveImage(BitmapUtils.getBitmapFromView(rootLayout), nameInput.getText().toString());
                    }
                });
                builder.show();
            }
        });

        setBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideLeftDrawer();
                hideBottomDrawer();
                hideRightDrawer();

                // Same capture as the done button, but the path goes to setPath and the file at
                // imagePath is left in place.
                String path = collageSaver.saveTempImage(BitmapUtils.getBitmapFromView(rootLayout));
                collageSession.setPath(path);
                finish();
            }
        });

        rotateLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts 90, 180, 270 and 360 and applies each; past 360 the counter goes back to
                // 0 without being applied, and the next click applies 90 again.
                rotationClockwise += 90;
                if (rotationClockwise <= 360) {
                    imageView.setRotation(rotationClockwise);
                }else {
                    rotationClockwise = 0;
                }
            }
        });

        rotateRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left control with negative angles down to -360; since imageView's
                // rotation is replaced rather than added to, switching controls jumps straight to
                // the other counter's angle.
                rotationCounterClockwise -= 90;
                if (rotationCounterClockwise >= -360) {
                    imageView.setRotation(rotationCounterClockwise);
                }else {
                    rotationCounterClockwise = 0;
                }

            }
        });

        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarView, int progress, boolean fromUser) {
                // Only the label follows the thumb; no filtering happens until the user lets go.
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarView) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarView) {
                // Each release starts a new task from the same capture; an empty or unknown
                // currentEffect matches no case and starts nothing.
                if (originalBitmap != null) {
                    switch (currentEffect) {
                        case "Brightness":
                            new BrightnessTask().execute(seekBarView.getProgress());
                            break;
                        case "Contrast":
                            new ContrastTask().execute(seekBarView.getProgress());
                            break;
                        case "Saturation":
                            new SaturationTask().execute(seekBarView.getProgress());
                            break;
                        case "Tint":
                            new TintTask().execute(seekBarView.getProgress());
                            break;
                        case "Blur":
                            new BlurTask().execute(seekBarView.getProgress());
                            break;
                    }
                }
            }
        });

        bottomCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPreview("Cancel");
            }
        });

        bottomOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the pending edit by copying the current screen into imageView.
                applyPreview("OK");
            }
        });
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overlay buttons switch the panel and drawer width at once, but the drawers only
                // open after EffectLoadTask has built the list.
                toggleControlPanel("OverLay");

                setLabelAndWidth(100, R.string.frame);

                // The string key must match a case in EffectLoadTask.doInBackground.
                new EffectLoadTask().execute("FrameEffect");
            }
        });

        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControlPanel("OverLay");

                setLabelAndWidth(100, R.string.light);

                new EffectLoadTask().execute("LightEffect");
            }
        });

        textureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleControlPanel("OverLay");

                setLabelAndWidth(100, R.string.texture);

                new EffectLoadTask().execute("TextureEffect");
            }
        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentEffect is set before beginAdjustment so that slider releases and Cancel
                // know which filter is active.
                currentEffect = "Brightness";
                beginAdjustment(R.string.brightness);
            }
        });

        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEffect = "Contrast";
                beginAdjustment(R.string.contrast);
            }
        });

        saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEffect = "Saturation";
                beginAdjustment(R.string.saturation);
            }
        });

        tintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEffect = "Tint";
                beginAdjustment(R.string.tint);
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEffect = "Blur";
                beginAdjustment(R.string.blur);
            }
        });

    }

    /**
     * Lists the asset names for one overlay kind off the UI thread and wraps that kind's adapter
     * in a fade-in adapter; onPostExecute then attaches it to frameList and opens the drawers. A
     * progress dialog stays up for the whole run.
     */
    protected class EffectLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] chooses the asset folder and adapter: "FrameEffect" reads collage_frame,
            // "LightEffect" collage_light and "TextureEffect" collage_texture.
            switch (params[0]) {
                case "FrameEffect":
                    try {
                        effectNames = assetLoader.listAssetFiles(context, "collage_frame");
                        frameAdapter = new OverlayFrameAdapter(context, effectNames, imageView, overlayView);
                        effectAdapter = new AlphaInAnimationAdapter(frameAdapter);
                    } catch (IOException e) {
                        // A listing failure is only printed.
                        e.printStackTrace();
                    }
                    break;
                case "LightEffect":
                    try {
                        effectNames = assetLoader.listAssetFiles(context, "collage_light");
                        lightAdapter = new LightOverlayAdapter(context, effectNames, imageView, overlayView);
                        effectAdapter = new AlphaInAnimationAdapter(lightAdapter);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case "TextureEffect":
                    try {
                        effectNames = assetLoader.listAssetFiles(context, "collage_texture");
                        textureAdapter = new TextureOverlayAdapter(context, effectNames, imageView, overlayView);
                        effectAdapter = new AlphaInAnimationAdapter(textureAdapter);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Each row's fade-in lasts 500 ms.
            effectAdapter.setDuration(500);
            // The key is passed through unchanged; onPostExecute does not use it.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A new vertical LinearLayoutManager is set on every load, replacing the previous one
            // along with the adapter.
            frameList.setLayoutManager(new LinearLayoutManager(context));
            frameList.setAdapter(effectAdapter);

            showLeftDrawer();
            showBottomDrawer();

            // The dialog from onPreExecute closes only after the list is attached and the drawers
            // have started opening.
            BitmapUtils.hideProgressDialog();
        }
    }

    /**
     * Runs FilterUtils.applyBrightness on originalBitmap with the raw slider value off the UI
     * thread and shows the result; the four tasks below follow the same pattern with a different
     * filter.
     */
    protected class BrightnessTask extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        @Override
        protected Bitmap doInBackground(Integer... values) {
            return brightnessBitmap(values);

        }

        private Bitmap brightnessBitmap(Integer... values) {
            return FilterUtils.applyBrightness(originalBitmap, values[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        /**
         * Shared ending: a null result keeps the current image on screen, and the progress dialog
         * is closed either way.
         */
        protected void showResult(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null) {
                imageView.setImageBitmap(resultBitmap);
            }
            BitmapUtils.hideProgressDialog();
        }
    }
    /**
     * Same flow as BrightnessTask, with the slider value turned into a contrast factor.
     */
    protected class ContrastTask extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        @Override
        protected Bitmap doInBackground(Integer... values) {
            return contrastBitmap(values);
        }

        private Bitmap contrastBitmap(Integer... values) {
            // 0 maps to a factor of 1 rather than 0; other values are scaled by 0.1, so 5 gives
            // 0.5 and 20 gives 2.0. The last argument to applyContrast is always 0.
            float ContrastLevel = 1;
            if (values[0] != 0) {
                ContrastLevel = values[0] * .1f;
            }
            return FilterUtils.applyContrast(originalBitmap, ContrastLevel, 0f);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        protected void showResult(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null) {
                imageView.setImageBitmap(resultBitmap);
            }
            BitmapUtils.hideProgressDialog();
        }
    }
    protected class SaturationTask extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        @Override
        protected Bitmap doInBackground(Integer... values) {
            return saturateBitmap(values);
        }

        private Bitmap saturateBitmap(Integer... values) {
            // The value is inverted before use: slider 0 passes 100 and slider 30 passes 70.
            return FilterUtils.applySaturation(originalBitmap, (float) (100 - values[0]));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        protected void showResult(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null) {
                imageView.setImageBitmap(resultBitmap);
            }
            BitmapUtils.hideProgressDialog();
        }
    }
    protected class TintTask extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        @Override
        protected Bitmap doInBackground(Integer... values) {
            return tintBitmap(values);
        }

        private Bitmap tintBitmap(Integer... values) {
            // The slider value is multiplied by 3.6 and truncated, so 50 gives 180 and 7 gives 25.
            return FilterUtils.applyTint(originalBitmap, (int) (values[0] * 3.6f));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        protected void showResult(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null) {
                imageView.setImageBitmap(resultBitmap);
            }
            BitmapUtils.hideProgressDialog();
        }
    }
    /**
     * Same flow as the other filter tasks, except that level 0 skips filtering.
     */
    protected class BlurTask extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        @Override
        protected Bitmap doInBackground(Integer... values) {
            return blurBitmap(values);
        }

        private Bitmap blurBitmap(Integer... values) {

            if(values[0] != 0) {
                // Integer division gives the last argument: 9 and 10 both give 3, and 1 or 2 give
                // 0; the middle argument is fixed at 1.0.
                return FilterUtils.applyBlur(originalBitmap, 1.0f, values[0] / 3);
            } else {
                // Level 0 returns the pre-adjustment image instead of filtering.
                return workingBitmap;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        protected void showResult(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null) {
                imageView.setImageBitmap(resultBitmap);
            }
            BitmapUtils.hideProgressDialog();
        }
    }
}
