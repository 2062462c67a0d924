/*
 * Builds a square collage editor whose cells come from stored rectangles, given as percentages of
 * the screen width, loaded either for a new collage or for a saved edit collage chosen by the
 * launching intent. Each cell is a CustomImageView driven by a PhotoViewAttacher. Taps set a
 * shared selection index, and every edit button then acts on that index and records what it did as
 * strings in the cell's map in attributesList. The per-cell lists and arrays are filled in the
 * same loop, so one index addresses the same cell in all of them. On save, the maps become JSON
 * objects that are written to the databases, or the rendered layout is written to an image file,
 * and the activity then returns to frame selection.
 */
package com.minolio.collagemaker.Design;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minolio.collagemaker.CustomControls.CustomImageView;
import com.minolio.collagemaker.CustomControls.EmojiSticker;
import com.minolio.collagemaker.CustomControls.TextSticker;
import com.minolio.collagemaker.R;
import com.minolio.collagemaker.adapter.BackgroundImageAdapter;
import com.minolio.collagemaker.adapter.EmojiAdapter;
import com.minolio.collagemaker.adapter.FontAdapter;
import com.minolio.collagemaker.adapter.ScaleTypeAdapter;
import com.minolio.collagemaker.adapter.SelectedEmojiAdapter;
import com.minolio.collagemaker.database.CollageDatabase;
import com.minolio.collagemaker.database.EditCollageDatabase;
import com.minolio.collagemaker.database.ShapeOperationDatabase;
import com.minolio.collagemaker.model.CollageCell;
import com.minolio.collagemaker.model.CollageSession;
import com.minolio.collagemaker.model.ItemPosition;
import com.minolio.collagemaker.utils.AssetImageLoader;
import com.minolio.collagemaker.utils.BitmapUtils;
import com.minolio.collagemaker.utils.CollageSaver;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most per-cell state lives in parallel structures indexed by cell position: photoViews,
 * rotationProgress, imageViewList, attributesList, frameSettings and jsonSettings. The
 * single-field holders, such as the parsed setting strings and the dialog views, are overwritten
 * each time they are reused.
 */
public class Activity_Collage extends AppCompatActivity {

    /**
     * Only LEFT_TO_RIGHT makes showPanel build a slide-in animation. RIGHT_TO_LEFT leaves the
     * animation null, so the panel simply appears.
     */
    private enum AnimationDirection {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    /**
     * Tells showPanel which single control to reveal inside the overlay after every panel control
     * has been hidden.
     */
    private enum PanelMode {
        BASE_ROTATION,
        SET_ALPHA,
        SET_BACKGROUND_IMAGES,
        SET_SCALE_TYPE
    }

    /**
     * Picks the mirrored axis in flipBitmap: VERTICAL negates y and swaps top and bottom,
     * HORIZONTAL negates x and swaps left and right.
     */
    private enum FlipDirection {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Lists the asset files of one emoji category on a worker thread, then hands the resulting
     * adapter to the dialog grid on the UI thread. It writes the shared assetNames and
     * emojiAdapter fields, so two tasks running at once can overwrite each other's results.
     */
    protected class EmojiLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed in onEmojiLoaded, which runs after the
            // background step whether or not the listing succeeded.
            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        /**
         * Runs on the worker thread. Only the first argument is read, as the folder name under
         * collage_emoji. If listing throws IOException, emojiAdapter keeps whatever it held
         * before, and that earlier adapter is the one set on the grid.
         */
        protected Void loadEmojiAssets(String... category) {
            try {
                assetNames = fileHelper.listAssetFiles(context, "collage_emoji" + File.separator + category[0]);
                emojiAdapter = new EmojiAdapter(context, assetNames, category[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute, so touching dialogGridView here is allowed.
         * It reads dialogGridView at that moment, which is the grid of the most recently opened
         * popup.
         */
        protected void onEmojiLoaded(Void result) {
            super.onPostExecute(result);
            dialogGridView.setAdapter(emojiAdapter);
            BitmapUtils.hideProgressDialog();
        }

        @Override
        protected Void doInBackground(String... category) {
            return loadEmojiAssets(category);
        }

        @Override
        protected void onPostExecute(Void result) {
            onEmojiLoaded(result);
        }
    }

    /**
     * Loads the font file list from the collage_fonts asset folder in the background and shows it
     * in the sticker dialog's grid. It shares assetNames and the progress dialog with the other
     * loader tasks.
     */
    protected class FontLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        /**
         * On IOException fontAdapter keeps its previous value, so the grid gets the adapter from
         * an earlier run, or null on the first one.
         */
        protected Void loadFontAssets(Void... unused) {
            try {
                assetNames = fileHelper.listAssetFiles(context, "collage_fonts");
                fontAdapter = new FontAdapter(context, assetNames);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after loading. It closes the dialog opened in onPreExecute.
         */
        protected void onFontsLoaded(Void result) {
            super.onPostExecute(result);
            dialogGridView.setAdapter(fontAdapter);
            BitmapUtils.hideProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            return loadFontAssets(unused);
        }

        @Override
        protected void onPostExecute(Void result) {
            onFontsLoaded(result);
        }
    }

    /**
     * Builds the horizontal strip of background images. The adapter is given the collage layout,
     * the attribute maps and the selection index current when the task runs, so it works against
     * the cell selected at that time.
     */
    protected class BackgroundLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BitmapUtils.showProgressDialog(context, "", "Loading...", true, false);
        }

        /**
         * Runs in the background, while only the adapters are constructed. No views are touched
         * until onBackgroundsLoaded.
         */
        protected Void loadBackgroundAssets(Void... unused) {
            try {

                assetNames = fileHelper.listAssetFiles(context, "collage_background");
                backgroundAdapter = new BackgroundImageAdapter(context, assetNames, collageLayout, attributesList, selectionManager.getPosition());
                wrappedAdapter = new AlphaInAnimationAdapter(backgroundAdapter);
                // The adapter is wrapped so its items fade in over 1000 ms. wrappedAdapter is also
                // reused by the scale-type panel in showPanel, and whichever panel opened last
                // owns it.
                wrappedAdapter.setDuration(1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onBackgroundsLoaded(Void result) {
            super.onPostExecute(result);
            // A new horizontal LinearLayoutManager is set on each load, because a RecyclerView
            // needs a layout manager before it can show its adapter.
            backgroundRecycler.setLayoutManager(new LinearLayoutManager(Activity_Collage.this, LinearLayoutManager.HORIZONTAL, false));
            backgroundRecycler.setAdapter(wrappedAdapter);
            backgroundRecycler.setVisibility(View.VISIBLE);
            BitmapUtils.hideProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            return loadBackgroundAssets(unused);
        }

        @Override
        protected void onPostExecute(Void result) {
            onBackgroundsLoaded(result);
        }
    }

    protected FontAdapter fontAdapter;
    protected EmojiAdapter emojiAdapter;
    protected PopupWindow popupWindow;
    protected View popupView;
    protected Typeface typeface;
    protected SVBar saturationBar;
    protected GridView dialogGridView;
    protected GridView selectedEmojiGrid;
    protected SelectedEmojiAdapter emojiSelectionAdapter;
    /**
     * Shows the running "N Selected" count in the emoji dialog. SelectedEmojiAdapter also receives
     * this view.
     */
    protected TextView selectionIndicator;

    // Dialog Controls
    protected ImageView closeButton;
    protected ImageView okButton;
    protected ImageView selectColorButton;
    protected ImageView selectFontButton;
    protected ImageView activityIconView;
    protected ImageView animalsIconView;
    protected ImageView emojiIconView;
    protected ImageView naturalIconView;
    protected ImageView objectsIconView;
    protected ImageView symbolsIconView;

    protected EditText textInput;
    protected LinearLayout fontLayout;
    protected LinearLayout colorLayout;
    /**
     * Text and emoji stickers are kept here so saveWithName can hide their control handles before
     * the layout is rendered to a bitmap.
     */
    protected ArrayList<TextSticker> textControls;
    protected ArrayList<EmojiSticker> emojiControls;

    /**
     * The resolution buttons are looked up again each time the save dialog is inflated.
     * saveWithResolution reads which one is checked.
     */
    protected RadioButton res1900Button;
    protected RadioButton res1600Button;
    protected RadioButton res1200Button;
    protected RadioButton res800Button;
    protected RadioButton res600Button;
    protected RadioButton res300Button;
    protected RadioButton resDefaultButton;
    RelativeLayout mainLayout;
    RelativeLayout saveLayout;
    Context context;
    com.pes.androidmaterialcolorpickerdialog.ColorPicker colorDialog;
    /**
     * Stays true until either save dialog is shown. onBackPressed asks about saving only while it
     * is true.
     */
    boolean shouldPromptSave = true;
    /**
     * Name of the image file. It is set by saveWithName, used by saveWithResolution and scanMedia,
     * and reset to null when a save dialog is cancelled.
     */
    String imageName = null;
    /**
     * Used as the loop counter in onCreate. The listeners take their own copy of the index as a
     * parameter, so later changes here do not affect them.
     */
    int loopIndex = 0;
    /**
     * Number of cells in the collage. It sizes photoViews and rotationProgress and bounds every
     * per-cell loop.
     */
    int imageCount = 0;
    /**
     * Database id of the cell being built in edit mode. restoreFrame uses it to fetch that cell's
     * stored JSON.
     */
    int frameId = 0;
    /**
     * These four values hold the current cell's rectangle as percentages of collageSize, read from
     * savedFrames during the build loop in onCreate.
     */
    float leftPercent = 0;
    float topPercent = 0;
    float widthPercent = 0;
    float heightPercent = 0;
    /**
     * Screen size in pixels from display metrics. Only the width sizes the collage. The height is
     * stored but not read in this class.
     */
    float screenHeight = 0;
    float screenWidth = 0;
    /**
     * Side of the square collage in pixels, equal to the screen width.
     */
    int collageSize = 0;
    /**
     * Scratch values for the rotate buttons. Each press reloads the running total from the cell's
     * map, so these carry no state between presses or between cells.
     */
    int leftRotationDegrees = 0;
    int rightRotationDegrees = 0;
    /**
     * Raw rotation seek bar progress per cell, so a single tap on a cell can put the bar back
     * where that cell left it. Entries start at 0.
     */
    int[] rotationProgress;
    /**
     * Last chosen background color channels. They seed the color picker, and restoreFrame refills
     * them from stored Red, Green and Blue values.
     */
    int redComponent = 0;
    int greenComponent = 0;
    int blueComponent = 0;
    LinearLayout backgroundImagesLayout;
    RelativeLayout overlayLayout;
    RelativeLayout collageLayout;
    FrameLayout stickerLayout;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * One attacher per cell, giving zoom, rotation and scale-type control over that cell's image
     * view.
     */
    PhotoViewAttacher[] photoViews;
    /**
     * Holds the index of the selected cell. Every edit handler reads it to pick the attacher and
     * the attribute map it changes.
     */
    ItemPosition selectionManager;
    CollageDatabase collageDatabase;
    /**
     * Store for saved edit collages and their cells. It is read in edit mode and written by the
     * save and edit dialog.
     */
    EditCollageDatabase frameDatabase;
    /**
     * Writes merged cell JSON back by cell id in updateFrames.
     */
    ShapeOperationDatabase settingsSaver;
    Button okColorButton;
    EditText hexEditText;
    TextView colorTextView;
    Button toolbarButton;
    Button leftRotateButton;
    Button rightRotateButton;
    Button flipHorizontalButton;
    Button flipVerticalButton;
    Button baseRotationButton;
    Button backgroundImageButton;
    Button backgroundColorButton;
    Button fillButton;
    Button filterButton;
    Button alphaButton;
    Button scaleTypeButton;
    Button stickerButton;
    Button emojiStickerButton;
    Toolbar toolbar;
    /**
     * Writes temporary copies of chosen photos and the final rendered image, and gives the file
     * path that scanMedia announces.
     */
    CollageSaver imageSaver;
    /**
     * Cell view most recently chosen by a single tap or a context-menu action. It is null until
     * then, and the edit buttons check for that.
     */
    CustomImageView selectedView;
    SeekBar alphaSeekBar;
    SeekBar rotationSeekBar;
    /**
     * A new Handler is created on each single tap. Posting the seek bar sync through it runs that
     * update after the current touch handling has finished.
     */
    Handler handler;
    RecyclerView backgroundRecycler;
    RecyclerView scaleTypeRecycler;
    /**
     * Values parsed from a cell's stored JSON by parseSettings. A missing or JSON-null key is kept
     * as the four-letter string "null", which restoreFrame tests for instead of Java null.
     */
    String baseRotationValue;
    String alphaValue;
    String flipHorizontalStatus;
    String flipVerticalStatus;
    String backgroundColorStatus;
    String backgroundImageStatus;
    String redValue;
    String greenValue;
    String blueValue;
    RadioGroup saveEditGroup;
    RadioGroup saveUpdateGroup;
    RadioButton saveRadio;
    RadioButton editRadio;
    RadioButton updateRadio;
    MaterialEditText nameInput;
    /**
     * Runtime permissions needed before opening the camera. The camera comes last, and
     * onRequestPermissionsResult depends on that order.
     */
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Shared by the background and scale-type panels. Each load replaces it with a new wrapper.
     */
    AlphaInAnimationAdapter wrappedAdapter;
    BackgroundImageAdapter backgroundAdapter;
    ScaleTypeAdapter scaleTypeAdapter;
    /**
     * Lists files in asset folders and decodes asset images for the emoji stickers.
     */
    AssetImageLoader fileHelper;
    CustomImageView currentImageView;
    /**
     * Cell views in build order, so an index here matches the same index in photoViews and
     * attributesList.
     */
    ArrayList<CustomImageView> imageViewList;
    List<String> assetNames;
    HashMap<String, String> currentAttributes;
    /**
     * One string map per cell, keyed by names such as ImagePath, SetAlpha, LeftRotation or
     * BgColor. buildAttributes turns these maps into the JSON that gets stored.
     */
    ArrayList<HashMap<String, String>> attributesList;
    /**
     * Cell rectangles loaded from the database chosen by collage type. Only edit-mode rows carry a
     * cell id that is used here.
     */
    ArrayList<CollageCell> savedFrames;
    /**
     * Copies of each cell's rectangle, and in edit mode its id. The save dialogs store geometry
     * from these, and updateFrames finds rows by their id.
     */
    ArrayList<CollageCell> frameSettings;
    CollageCell frameSetting;
    /**
     * When true, a single tap syncs the alpha seek bar to the tapped cell. The alpha and
     * base-rotation buttons set this and rotationMode so that only one is true at a time.
     */
    Boolean alphaMode = false;
    Boolean rotationMode = false;
    /**
     * Becomes true once any cell gets a photo from the camera or gallery. The image-save option
     * refuses a blank collage while it is false.
     */
    Boolean imageSelected = false;
    /**
     * "EditMode" reopens a saved edit collage. Any other value, including the "NormalMode" default
     * set when the extra is missing, builds from the plain collage tables.
     */
    String collageType = null;
    int collageId = 0;
    /**
     * Built by buildAttributes, with one JSON object per cell in cell order.
     */
    JSONObject[] jsonSettings;
    String imagePath;
    String scaleFactor;
    String focusX;
    String focusY;
    String leftRotation;
    String rightRotation;
    String backgroundImage;
    String backgroundColor;
    /**
     * Process-wide CollageSession singleton. onResume reads its name as a new cell image path and
     * its path as a background image, then clears them so each is applied only once.
     */
    public CollageSession tempStore;
    protected LayoutInflater inflater;

    /**
     * Hides the sliding panel only if it is visible. Buttons call this so an open panel does not
     * stay over the collage while another tool is used.
     */
    private void hideOverlay() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders saveLayout to a bitmap and saves it under imageName. The default option keeps the
     * view's own pixel size. Every other option resizes to a square of that many pixels, for
     * example 800 by 800 when the 800 button is checked. If no option is checked, nothing is
     * saved.
     */
    private void saveWithResolution() {
        if (resDefaultButton.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getBitmapFromView(saveLayout), imageName);
        } else if (res300Button.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getResizedBitmap(BitmapUtils.getBitmapFromView(saveLayout), 300, 300), imageName);
        } else if (res600Button.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getResizedBitmap(BitmapUtils.getBitmapFromView(saveLayout), 600, 600), imageName);
        } else if (res800Button.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getResizedBitmap(BitmapUtils.getBitmapFromView(saveLayout), 800, 800), imageName);
        } else if (res1200Button.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getResizedBitmap(BitmapUtils.getBitmapFromView(saveLayout), 1200, 1200), imageName);
        } else if (res1600Button.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getResizedBitmap(BitmapUtils.getBitmapFromView(saveLayout), 1600, 1600), imageName);
        } else if (res1900Button.isChecked()) {
            imageSaver.saveImage(BitmapUtils.getResizedBitmap(BitmapUtils.getBitmapFromView(saveLayout), 1900, 1900), imageName);
        }
    }

    /**
     * Collects each permission not yet granted. If none are missing it returns true. Otherwise it
     * requests only the missing ones with request code 100 and returns false, and the answer
     * arrives later in onRequestPermissionsResult. For example, with storage granted and camera
     * denied, only CAMERA is requested.
     */
    private boolean checkPermissions() {
        List<String> permissionsNotGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNotGranted.add(permission);
            }
        }
        boolean hasPermissions = false;
        if (permissionsNotGranted.isEmpty()) {
            hasPermissions = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]),
                    100);
        }
        return hasPermissions;
    }

    /**
     * Resizes to exactly 640 by 480 pixels with bilinear filtering. onActivityResult uses it for
     * the displayed copy of large photos.
     */
    protected Bitmap scaleBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 640, 480 , true);
    }

    /**
     * Returns a new bitmap of the same size, drawn through a mirror matrix. preScale(1, -1) flips
     * top to bottom and preScale(-1, 1) flips left to right. Only a direction that is neither
     * value, such as null, returns the input unchanged.
     */
    protected Bitmap flipBitmap(Bitmap bitmap, FlipDirection flipDirection) {
        Matrix matrix = new Matrix();
        if (flipDirection == FlipDirection.VERTICAL) {
            matrix.preScale(1, -1);
        } else if (flipDirection == FlipDirection.HORIZONTAL) {
            matrix.preScale(-1, 1);
        } else {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * With inJustDecodeBounds set, BitmapFactory reads only the image header, so the size is known
     * without loading pixels. The list holds height first, then width, and onActivityResult reads
     * it in that order.
     */
    protected ArrayList<Integer> getImageDimensions(Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getRealPath(imageUri), options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        ArrayList<Integer> values = new ArrayList<>();
        values.add(imageHeight);
        values.add(imageWidth);
        return values;
    }

    /**
     * Rebuilds one cell from its stored JSON. parseSettings must run first because the steps below
     * read the fields it fills. The image is loaded before any flip is applied, zoom comes next,
     * and the background only changes the shared collage layout, so the last cell in build order
     * that stores a background decides it.
     */
    protected void restoreFrame(int shapeId, int loopIndex, ImageView originalImageView, PhotoViewAttacher[] photoViewAttachers, RelativeLayout collageLayout) throws JSONException {
        parseSettings(frameDatabase.getShapeOperation(shapeId));
        originalImageView.setBackgroundResource(R.drawable.border_non);
        // Center-crop is set for a cell that has a photo. If the file is gone, the cell goes back
        // to the centered, blue-bordered look it had when first created.
        photoViewAttachers[loopIndex].setScaleType(ImageView.ScaleType.CENTER_CROP);
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            try {
                originalImageView.setImageURI(Uri.fromFile(imageFile));
                originalImageView.invalidate();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image Not Exits", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            photoViewAttachers[loopIndex].setScaleType(ImageView.ScaleType.CENTER);
            originalImageView.setBackgroundResource(R.drawable.border_blue);
            Toast.makeText(getApplicationContext(), "Image Not Exits", Toast.LENGTH_SHORT).show();
        }
        // Zoom is restored only when scale and both focus coordinates were stored, since setScale
        // needs all three.
        if (!scaleFactor.equals("null") && !focusX.equals("null") && !focusY.equals("null")) {
            photoViewAttachers[loopIndex].setScale(Float.parseFloat(scaleFactor), Float.parseFloat(focusX), Float.parseFloat(focusY), true);
        }
        // Both saved rotations are applied one after the other. The rotate buttons store each
        // direction's total, such as 180 after two left presses.
        if (!leftRotation.equals("null")) {
            photoViewAttachers[loopIndex].setRotationBy(Float.parseFloat(leftRotation));
        }
        if (!rightRotation.equals("null")) {
            photoViewAttachers[loopIndex].setRotationBy(Float.parseFloat(rightRotation));
        }
        // A background image is used only when its status is "true" and the color status is
        // "false". The color button stores the opposite pair, so at most one of the two branches
        // can apply. getIdentifier turns the stored drawable name into a resource id.
        if (!backgroundImage.equals("null") && !backgroundImageStatus.equals("null") && backgroundImageStatus.equals("true") && backgroundColorStatus.equals("false")) {
            collageLayout.setBackgroundResource(context.getResources().getIdentifier(backgroundImage, "drawable", context.getPackageName()));
        }
        if (!backgroundColor.equals("null") && !backgroundColorStatus.equals("null") && backgroundColorStatus.equals("true") && backgroundImageStatus.equals("false")) {
            // BgColor holds the packed color int as the color picker stored it, so
            // Integer.parseInt gives back the same value, including negative ones with full alpha.
            collageLayout.setBackgroundColor(Integer.parseInt(backgroundColor));
        }
        // Restoring these channels means the next color picker opens on the stored color.
        if (!redValue.equals("null")) {
            redComponent = Integer.parseInt(redValue);
        }
        if (!greenValue.equals("null")) {
            greenComponent = Integer.parseInt(greenValue);
        }
        if (!blueValue.equals("null")) {
            blueComponent = Integer.parseInt(blueValue);
        }
        // BaseRotation is the seek bar angle in degrees, 0 to 180 for progress 0 to 100.
        // setRotationTo sets that absolute angle on the attacher.
        if (!baseRotationValue.equals("null")) {
            photoViewAttachers[loopIndex].setRotationTo(Float.parseFloat(baseRotationValue));
        }
        // SetAlpha is a fraction between 0 and 1, written by the alpha seek bar as 1 minus
        // progress/100.
        if (!alphaValue.equals("null")) {
            originalImageView.setAlpha(Float.parseFloat(alphaValue));
            originalImageView.invalidate();
        }
        // The image is flipped when the key holds "true". The flip buttons switch it between
        // "true" and "false", so flipping twice stores "false". The flip needs a bitmap-backed
        // drawable, so it happens after the image has been loaded above.
        if (flipHorizontalStatus.equals("true")) {
            try {
                originalImageView.setImageBitmap(flipBitmap(((BitmapDrawable) originalImageView.getDrawable()).getBitmap(), FlipDirection.HORIZONTAL));
            } catch (Exception e) {
                Toast.makeText(this, "Problem Arise When In Flip Horizontal", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        if (flipVerticalStatus.equals("true")) {
            try {
                originalImageView.setImageBitmap(flipBitmap(((BitmapDrawable) originalImageView.getDrawable()).getBitmap(), FlipDirection.VERTICAL));
            } catch (Exception e) {
                Toast.makeText(this, "Problem Arise When In Flip Vertical", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Single tap selects the cell: it records the view and index, syncs whichever seek bar mode is
     * active, and shows the border only on this cell. Double tap moves the selection index and
     * border the same way and then opens the photo source menu. loopIndex is captured per
     * listener, so each attacher always reports its own cell.
     */
    public void setupTouchListeners(int loopIndex, CustomImageView componentView, PhotoViewAttacher[] photoViewAttachers) {
        photoViewAttachers[loopIndex].setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                setSelectedView(componentView);
                selectionManager.setPosition(loopIndex);
                if (alphaMode) {
                    handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (alphaSeekBar != null) {
                                // Reverses the seek bar mapping. A stored alpha of 0.4 gives 40,
                                // so the bar is set to progress 60.
                                float alpha = photoViewAttachers[selectionManager.getPosition()].getImageView().getAlpha() * 100;
                                alphaSeekBar.setProgress((int) (100 - alpha));
                            }
                        }
                    });
                }

                if (rotationMode) {
                    handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rotationSeekBar != null) {
                                // Puts the rotation bar back at the raw progress this cell last
                                // had, for example 50 for a 90 degree base rotation.
                                rotationSeekBar.setProgress(rotationProgress[selectionManager.getPosition()]);
                            }
                        }
                    });
                }

                // Border visibility is set on the tapped cell and cleared on every other one, so
                // exactly one cell shows as selected.
                imageViewList.get(loopIndex).setBorderVisibility(CustomImageView.BorderVisibility.VISIBLE);

                for (int i = 0; i < imageCount; i++) {
                    if (i != loopIndex) {
                        hideBorder(i);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // The view itself is not stored here. showContextMenu stores it when a menu item
                // is chosen, before the photo action starts.
                selectionManager.setPosition(loopIndex);
                imageViewList.get(loopIndex).setBorderVisibility(CustomImageView.BorderVisibility.VISIBLE);

                for (int i = 0; i < imageCount; i++) {
                    if (i != loopIndex) {
                        hideBorder(i);
                    }
                }

                showContextMenu(componentView);
                return true;
            }
        });
    }

    /**
     * Records zoom changes into the map of the selected cell, not of loopIndex. Zooming a cell
     * that was not tapped first therefore records onto the previously selected one. The stored
     * scale is one plus the reported factor, for example 0.25 becomes "1.25".
     */
    public void setupScaleListener(int loopIndex, PhotoViewAttacher[] photoViewAttachers) {
        photoViewAttachers[loopIndex].setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                attributesList.get(selectionManager.getPosition()).put("ScaleFactor", String.valueOf((double) (1 + scaleFactor)));
                attributesList.get(selectionManager.getPosition()).put("FocusX", String.valueOf(focusX));
                attributesList.get(selectionManager.getPosition()).put("FocusY", String.valueOf(focusY));
            }
        });
    }

    /**
     * Hides the panel and all four of its controls, then shows the panel again with an 800 ms
     * slide from 500 pixels to the left when the direction asks for it. Last, it reveals the one
     * control for the mode. The background mode loads its list asynchronously, and the scale-type
     * mode fills its list at once.
     */
    protected void showPanel(RelativeLayout panel, PanelMode mode, AnimationDirection direction) {
        panel.setVisibility(View.GONE);
        rotationSeekBar.setVisibility(View.GONE);
        alphaSeekBar.setVisibility(View.GONE);
        backgroundRecycler.setVisibility(View.GONE);
        scaleTypeRecycler.setVisibility(View.GONE);
        TranslateAnimation animation = null;
        if (direction == AnimationDirection.LEFT_TO_RIGHT) {
            animation = new TranslateAnimation(-500, 0, 0, 0);
            animation.setDuration(800);
        }
        panel.setAnimation(animation);
        panel.setVisibility(View.VISIBLE);
        if (mode == PanelMode.BASE_ROTATION) {
            rotationSeekBar.setVisibility(View.VISIBLE);
        } else if (mode == PanelMode.SET_ALPHA) {
            alphaSeekBar.setVisibility(View.VISIBLE);
        } else if (mode == PanelMode.SET_BACKGROUND_IMAGES) {
            new BackgroundLoadTask().execute();
        } else if (mode == PanelMode.SET_SCALE_TYPE) {
            // These seven labels are handed to ScaleTypeAdapter with photoViews and the attribute
            // maps, so it can apply and record a scale type on the cell selected when the panel
            // opened.
            ArrayList<String> scales = new ArrayList<>();
            scales.add("center");
            scales.add("centerCrop");
            scales.add("Inside");
            scales.add("fitCenter");
            scales.add("fitEnd");
            scales.add("fitStart");
            scales.add("fitXY");
            scaleTypeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            scaleTypeAdapter = new ScaleTypeAdapter(context, scales, photoViews, attributesList, selectionManager.getPosition());
            wrappedAdapter = new AlphaInAnimationAdapter(scaleTypeAdapter);
            wrappedAdapter.setDuration(1000);
            scaleTypeRecycler.setAdapter(wrappedAdapter);
            scaleTypeRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Menu item 0 opens the camera and item 1 opens the gallery. Both first clear the border and
     * switch to center-crop, and onActivityResult reverts that if the user cancels. If permissions
     * are missing, the camera waits until they are granted: checkPermissions has already requested
     * them and onRequestPermissionsResult opens the camera.
     */
    protected void showContextMenu(final CustomImageView componentView) {
        new AlertDialog.Builder(this)
                .setItems(R.array.contextMenuItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedView(componentView);
                        switch (which) {
                            case 0:
                                getSelectedView().setBackgroundResource(R.drawable.border_non);
                                photoViews[selectionManager.getPosition()].setScaleType(ImageView.ScaleType.CENTER_CROP);
                                if (checkPermissions()) {
                                    openCamera();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Take permission", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                getSelectedView().setBackgroundResource(R.drawable.border_non);
                                photoViews[selectionManager.getPosition()].setScaleType(ImageView.ScaleType.CENTER_CROP);
                                openGallery();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Validates the name, then strips everything that is not part of the picture and asks for an
     * output size. Names containing a dot are rejected, and so are names of 10 or more characters:
     * "abcdefghi" passes, "abcdefghij" fails. An empty name passes these checks.
     */
    protected void saveWithName(MaterialEditText nameEditText) {

        imageName = nameEditText.getText().toString();
		if (imageName.contains(".")) {
			Toast.makeText(getApplicationContext(), "Not Valid Name", Toast.LENGTH_SHORT).show();
		} else if (imageName.length() >= 10) {
			Toast.makeText(getApplicationContext(), "Image Name Must Be Less Than 10 Characters", Toast.LENGTH_SHORT).show();
        } else {

            // Sticker handles and cell borders are part of the view tree, so they are hidden
            // before saveLayout is drawn to a bitmap. Otherwise they would appear in the saved
            // image.
            for (int j = 0; j < textControls.size(); j++) {
                textControls.get(j).setControlItemsHidden(true);
            }

            for (int j = 0; j < emojiControls.size(); j++) {
                emojiControls.get(j).setControlItemsHidden(true);
            }

            for (int j = 0; j < imageCount; j++) {
                imageViewList.get(j).setBorderVisibility(CustomImageView.BorderVisibility.GONE);
                imageViewList.get(j).invalidate();
                photoViews[j].getImageView().setBackgroundResource(R.drawable.border_non);
            }

            popupView = inflater.inflate(R.layout.save_image_with_resolution_dialog, null);

            resDefaultButton = (RadioButton) popupView.findViewById(R.id.rb_resolution_default);
            // The default size is shown as width by width because the collage is square with side
            // equal to the screen width.
            resDefaultButton.setText("Default (" + screenWidth + "x" + screenWidth + ")");

            res1900Button = (RadioButton) popupView.findViewById(R.id.rb_resolution_1900);
            res1600Button = (RadioButton) popupView.findViewById(R.id.rb_resolution_1600);
            res1200Button = (RadioButton) popupView.findViewById(R.id.rb_resolution_1200);
            res800Button = (RadioButton) popupView.findViewById(R.id.rb_resolution_800);
            res600Button = (RadioButton) popupView.findViewById(R.id.rb_resolution_600);
            res300Button = (RadioButton) popupView.findViewById(R.id.rb_resolution_300);

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setView(popupView);
            builder.setPositiveButton("Save Collage", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Collage Saving...", Toast.LENGTH_LONG).show();
                    // The order matters: the image is written first, then the media scanner is
                    // told about the file, and only then does the activity finish.
                    saveWithResolution();
                    scanMedia();
                    goToSelectFrame();
                }
            });
            builder.show();
        }
    }

    /**
     * Reads every known key from one cell's stored JSON into the string fields above. A missing or
     * JSON-null key becomes the string "null". Values are cast to String because buildAttributes
     * stores every value through String.valueOf. Any exception from the JSON constructor is passed
     * to the caller.
     */
    protected void parseSettings(String shapeOperation) throws JSONException {
        JSONObject shapeOperationObject = new JSONObject(shapeOperation);
        imagePath = shapeOperationObject.isNull("ImagePath") ? "null" : (String) shapeOperationObject.get("ImagePath");
        scaleFactor = shapeOperationObject.isNull("ScaleFactor") ? "null" : (String) shapeOperationObject.get("ScaleFactor");
        focusX = shapeOperationObject.isNull("FocusX") ? "null" : (String) shapeOperationObject.get("FocusX");
        focusY = shapeOperationObject.isNull("FocusY") ? "null" : (String) shapeOperationObject.get("FocusY");
        leftRotation = shapeOperationObject.isNull("LeftRotation") ? "null" : (String) shapeOperationObject.get("LeftRotation");
        rightRotation = shapeOperationObject.isNull("RightRotation") ? "null" : (String) shapeOperationObject.get("RightRotation");
        backgroundImage = shapeOperationObject.isNull("BackGroundImage") ? "null" : (String) shapeOperationObject.get("BackGroundImage");
        backgroundImageStatus = shapeOperationObject.isNull("BackGroundImageStatus") ? "null" : (String) shapeOperationObject.get("BackGroundImageStatus");
        backgroundColor = shapeOperationObject.isNull("BgColor") ? "null" : (String) shapeOperationObject.get("BgColor");
        backgroundColorStatus = shapeOperationObject.isNull("BackGroundColorStatus") ? "null" : (String) shapeOperationObject.get("BackGroundColorStatus");
        redValue = shapeOperationObject.isNull("Red") ? "null" : (String) shapeOperationObject.get("Red");
        greenValue = shapeOperationObject.isNull("Green") ? "null" : (String) shapeOperationObject.get("Green");
        blueValue = shapeOperationObject.isNull("Blue") ? "null" : (String) shapeOperationObject.get("Blue");
        baseRotationValue = shapeOperationObject.isNull("BaseRotation") ? "null" : (String) shapeOperationObject.get("BaseRotation");
        alphaValue = shapeOperationObject.isNull("SetAlpha") ? "null" : (String) shapeOperationObject.get("SetAlpha");
        flipHorizontalStatus = shapeOperationObject.isNull("FlipHorizontalStatus") ? "null" : (String) shapeOperationObject.get("FlipHorizontalStatus");
        flipVerticalStatus = shapeOperationObject.isNull("FlipVerticalStatus") ? "null" : (String) shapeOperationObject.get("FlipVerticalStatus");

    }

    /**
     * Turns a content URI into a file path through MediaStore's DATA column. loadInBackground is
     * called directly, so the query runs synchronously on the calling thread. Only the first row
     * is read, and the cursor is closed before the path is returned.
     */
    protected String getRealPath(Uri imageUri) {
        String filePathColumn[] = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(context, imageUri, filePathColumn, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String realPath = cursor.getString(columnIndex);
        cursor.close();
        return realPath;
    }

    protected void setSelectedView(CustomImageView selectedView) {
        this.selectedView = selectedView;
    }

    /**
     * Only clears the selection border. The image view's own background drawable stays as it is.
     */
    protected void hideBorder(int index) {
        imageViewList.get(index).setBorderVisibility(CustomImageView.BorderVisibility.GONE);
    }

    /**
     * Save dialog for a new collage. buildAttributes runs first so jsonSettings matches the
     * current edits. "Save" renders an image and needs a photo in at least one cell. The other
     * choice stores the layout as a new edit collage together with each cell's JSON and rectangle.
     * Cancel and every completed path lead back to frame selection. Choosing "Save" with an
     * invalid name only shows a toast, and the dialog has already closed.
     */
    protected void showSaveAndEditDialog() {
        shouldPromptSave = false;
        buildAttributes();
        View saveEditLayout = inflater.inflate(R.layout.save_and_edit_dialog, null);
        saveEditGroup = (RadioGroup) saveEditLayout.findViewById(R.id.rg_save_edit);
        editRadio = (RadioButton) saveEditLayout.findViewById(R.id.rb_edit);
        saveRadio = (RadioButton) saveEditLayout.findViewById(R.id.rb_save);
        nameInput = (MaterialEditText) saveEditLayout.findViewById(R.id.ed_name_material);
        nameInput.setFloatingLabelText("Enter Image Name");
        nameInput.setHint("Enter Image Name");
        nameInput.setText("");
        saveEditGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (saveRadio.isChecked()) {
                    nameInput.setFloatingLabelText("Enter Image Name");
                    nameInput.setHint("Enter Image Name");
                } else {
                    nameInput.setFloatingLabelText("Enter Collage Name");
                    nameInput.setHint("Enter Collage Name");
                }
            }
        });
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Save Collage");
        builder.setView(saveEditLayout);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                imageName = null;
                dialog.cancel();
                goToSelectFrame();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (saveRadio.isChecked()) {
                    if (imageSelected) {
                        saveWithName(nameInput);
                    } else {
                        Toast.makeText(getApplicationContext(), "Blank Collage Not Saved", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // New ids continue from the current maxima. With max collage id 4, max shape
                    // id 10 and three cells, this stores collage 5 with shapes 11, 12 and 13,
                    // named "Frame-5" when the name field is empty.
                    int editCollageID = frameDatabase.getMaxEditCollageId();
                    int shapeOperationID = frameDatabase.getMaxShapeId();
                    String frameName = "Frame-" + (editCollageID + 1);
                    if (nameInput.getText().toString().isEmpty()) {
                        frameDatabase.insertEditCollage(editCollageID + 1, frameName);
                    } else {
                        frameDatabase.insertEditCollage(editCollageID + 1, nameInput.getText().toString());
                    }
                    for (int j = 0; j < imageCount; j++) {
                        shapeOperationID++;
                        frameDatabase.insertShape((editCollageID + 1), shapeOperationID, jsonSettings[j].toString(), frameSettings.get(j).getX(), frameSettings.get(j).getY(), frameSettings.get(j).getWidth(), frameSettings.get(j).getHeight());
                    }
                    if (nameInput.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), frameName + " Save as Edit Collage", Toast.LENGTH_LONG).show();
                        goToSelectFrame();
                    } else {
                        Toast.makeText(getApplicationContext(), nameInput.getText().toString() + " Save as Edit Collage", Toast.LENGTH_LONG).show();
                        goToSelectFrame();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Save dialog for an edit collage. "Save" renders an image as in the other dialog. Otherwise
     * the name field is hidden and updateFrames merges the session's edits into the stored rows
     * before leaving. A JSONException there is only logged, and the activity still returns to
     * frame selection.
     */
    protected void showSaveAndUpdateDialog() {
        shouldPromptSave = false;
        buildAttributes();
        View saveUpdateLayout = inflater.inflate(R.layout.save_and_update_dialog, null);
        saveUpdateGroup = (RadioGroup) saveUpdateLayout.findViewById(R.id.rg_save_update);
        updateRadio = (RadioButton) saveUpdateLayout.findViewById(R.id.rb_update);
        saveRadio = (RadioButton) saveUpdateLayout.findViewById(R.id.rb_save);
        nameInput = (MaterialEditText) saveUpdateLayout.findViewById(R.id.ed_name_material);
        nameInput.setFloatingLabelText("Enter Image Name");
        nameInput.setHint("Enter Image Name");
        saveUpdateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (saveRadio.isChecked()) {
                    nameInput.setVisibility(View.VISIBLE);
                    nameInput.setFloatingLabelText("Enter Image Name");
                    nameInput.setHint("Enter Image Name");
                } else {
                    nameInput.setVisibility(View.GONE);
                }
            }
        });
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Save Collage");
        builder.setView(saveUpdateLayout);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                imageName = null;
                dialog.cancel();
                goToSelectFrame();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (saveRadio.isChecked()) {
                    if (imageSelected) {
                        saveWithName(nameInput);
                    } else {
                        Toast.makeText(getApplicationContext(), "Blank Collage Not Saved", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        updateFrames();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    goToSelectFrame();
                }
            }
        });
        builder.show();
    }

    /**
     * Replaces jsonSettings with one JSON object per cell, copying every map entry as a string. A
     * cell whose map is empty gives an empty object. Only keys set in this session, or restored in
     * onCreate, are present.
     */
    protected void buildAttributes() {
        jsonSettings = new JSONObject[imageCount];
        for (int i = 0; i < imageCount; i++) {
            jsonSettings[i] = new JSONObject();
            for (Map.Entry<String, String> attribute : attributesList.get(i).entrySet()) {
                try {
                    jsonSettings[i].put(attribute.getKey(), String.valueOf(attribute.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each cell, loads its stored JSON by cell id and copies over only the keys that are
     * present in this session's map. Untouched settings keep their stored values. For example, a
     * stored SetAlpha of "0.5" survives when the cell was only rotated. buildAttributes runs again
     * on every pass, and each pass rebuilds the same objects from the same maps.
     */
    protected void updateFrames() throws JSONException {
        for (int k = 0; k < imageCount; k++) {
            String frameOfCollage = frameDatabase.getShapeOperation(frameSettings.get(k).getCellId());
            buildAttributes();
            JSONObject frameOfCollageObject = new JSONObject(frameOfCollage);
            JSONObject createFrameOfCollageObject = new JSONObject(jsonSettings[k].toString());
            if (!createFrameOfCollageObject.isNull("ImagePath")) {
                frameOfCollageObject.put("ImagePath", createFrameOfCollageObject.get("ImagePath"));
            }
            if (!createFrameOfCollageObject.isNull("ScaleFactor")) {
                frameOfCollageObject.put("ScaleFactor", createFrameOfCollageObject.get("ScaleFactor"));
            }
            if (!createFrameOfCollageObject.isNull("FocusX")) {
                frameOfCollageObject.put("FocusX", createFrameOfCollageObject.get("FocusX"));
            }
            if (!createFrameOfCollageObject.isNull("FocusY")) {
                frameOfCollageObject.put("FocusY", createFrameOfCollageObject.get("FocusY"));
            }
            if (!createFrameOfCollageObject.isNull("LeftRotation")) {
                frameOfCollageObject.put("LeftRotation", createFrameOfCollageObject.get("LeftRotation"));
            }
            if (!createFrameOfCollageObject.isNull("RightRotation")) {
                frameOfCollageObject.put("RightRotation", createFrameOfCollageObject.get("RightRotation"));
            }
            if (!createFrameOfCollageObject.isNull("BackGroundImage")) {
                frameOfCollageObject.put("BackGroundImage", createFrameOfCollageObject.get("BackGroundImage"));
            }
            if (!createFrameOfCollageObject.isNull("BackGroundImageStatus")) {
                frameOfCollageObject.put("BackGroundImageStatus", createFrameOfCollageObject.get("BackGroundImageStatus"));
            }
            if (!createFrameOfCollageObject.isNull("BgColor")) {
                frameOfCollageObject.put("BgColor", createFrameOfCollageObject.get("BgColor"));
            }
            if (!createFrameOfCollageObject.isNull("BackGroundColorStatus")) {
                frameOfCollageObject.put("BackGroundColorStatus", createFrameOfCollageObject.get("BackGroundColorStatus"));
            }
            if (!createFrameOfCollageObject.isNull("Red")) {
                frameOfCollageObject.put("Red", createFrameOfCollageObject.get("Red"));
            }
            if (!createFrameOfCollageObject.isNull("Green")) {
                frameOfCollageObject.put("Green", createFrameOfCollageObject.get("Green"));
            }
            if (!createFrameOfCollageObject.isNull("Blue")) {
                frameOfCollageObject.put("Blue", createFrameOfCollageObject.get("Blue"));
            }
            if (!createFrameOfCollageObject.isNull("BaseRotation")) {
                frameOfCollageObject.put("BaseRotation", createFrameOfCollageObject.get("BaseRotation"));
            }
            if (!createFrameOfCollageObject.isNull("SetAlpha")) {
                frameOfCollageObject.put("SetAlpha", createFrameOfCollageObject.get("SetAlpha"));
            }
            if (!createFrameOfCollageObject.isNull("FlipHorizontalStatus")) {
                frameOfCollageObject.put("FlipHorizontalStatus", createFrameOfCollageObject.get("FlipHorizontalStatus"));
            }
            if (!createFrameOfCollageObject.isNull("FlipVerticalStatus")) {
                frameOfCollageObject.put("FlipVerticalStatus", createFrameOfCollageObject.get("FlipVerticalStatus"));
            }
            Log.d("KD_TAG_DATA", frameOfCollageObject.toString());
            settingsSaver.updateShapeOperation(frameOfCollageObject.toString(), frameSettings.get(k).getCellId());
        }
    }

    /**
     * Request code 0 routes the result to the camera branch of onActivityResult. If a system app
     * labelled Camera is found, the intent is sent to it. Otherwise any app that handles image
     * capture may respond.
     */
    protected void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (findCameraPackage() != null) {
            cameraIntent.setPackage(findCameraPackage());
        }
        startActivityForResult(cameraIntent, 0);
    }

    /**
     * setAction replaces ACTION_PICK with ACTION_GET_CONTENT, so the chooser offers any app that
     * returns an image. Request code 1 selects the gallery branch.
     */
    protected void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(galleryIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("RESULT_CODE", String.valueOf(resultCode));
        // On RESULT_CANCELED the cell goes back to the empty look, undoing the no-border and
        // center-crop set when the source was chosen. This runs before the request-code switch
        // for both camera and gallery.
        if (resultCode == RESULT_CANCELED) {
            getSelectedView().setBackgroundResource(R.drawable.border_blue);
            photoViews[selectionManager.getPosition()].setScaleType(ImageView.ScaleType.CENTER);
        }
        // Without an EXTRA_OUTPUT the camera returns a small bitmap under the "data" extra. The
        // gallery returns a content URI. In both cases ImagePath is set to a temporary copy saved
        // by imageSaver, which the filter button and the save dialogs rely on.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (bitmap != null) {
                        // Photos taller than 1280 and wider than 800 are shown through the 640 by
                        // 480 copy, while the full bitmap is the one saved to the temporary path.
                        if (bitmap.getHeight() > 1280 && bitmap.getWidth() > 800) {
                            try {
                                getSelectedView().setImageBitmap(scaleBitmap(bitmap));
                                attributesList.get(selectionManager.getPosition()).put("ImagePath", imageSaver.saveTempImage(bitmap));
                                getSelectedView().invalidate();
                                imageSelected = true;
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Problem In Image Capturing", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                attributesList.get(selectionManager.getPosition()).put("ImagePath", imageSaver.saveTempImage(bitmap));
                                getSelectedView().setImageBitmap(bitmap);
                                getSelectedView().invalidate();
                                imageSelected = true;
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Problem In Image Capturing", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Problem In Image Capturing", Toast.LENGTH_LONG).show();
                    }
                    // update() makes the attacher recompute its matrix for the new drawable, so
                    // zoom and scale type fit the new image.
                    photoViews[selectionManager.getPosition()].update();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    Bitmap selectedImageBitmap = null;
                    // The path lookup and header decode run twice here, once for height and once
                    // for width. Both must exceed the limits for the image to be downscaled for
                    // display.
                    if (getImageDimensions(selectedImageUri).get(0) > 1280 && getImageDimensions(selectedImageUri).get(1) > 800) {
                        try {
                            selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            getSelectedView().setImageBitmap(scaleBitmap(selectedImageBitmap));
                            attributesList.get(selectionManager.getPosition()).put("ImagePath", imageSaver.saveTempImage(selectedImageBitmap));
                            getSelectedView().invalidate();
                            imageSelected = true;
                        } catch (IOException e) {
                            Toast.makeText(getApplicationContext(), "Problem In Image Selection", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    } else {
                        // A failed load is only logged. The null check below then shows the error
                        // toast, and imageSelected stays unchanged.
                        try {
                            selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            attributesList.get(selectionManager.getPosition()).put("ImagePath", imageSaver.saveTempImage(selectedImageBitmap));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (selectedImageBitmap != null) {
                                getSelectedView().setImageBitmap(selectedImageBitmap);
                                getSelectedView().invalidate();
                                imageSelected = true;
                            } else {
                                Toast.makeText(getApplicationContext(), "Problem In Image Selection", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Problem In Image Selection", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    photoViews[selectionManager.getPosition()].update();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before any save dialog has opened, Back asks whether to save and opens the dialog that
        // matches the mode. "No" leaves without saving. Once a save dialog has been shown, Back
        // leaves at once.
        if (shouldPromptSave) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Save Collage")
                    .setMessage("Are you want to save Collage ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (collageType.equalsIgnoreCase("EditMode")) {
                                showSaveAndUpdateDialog();
                            } else {
                                showSaveAndEditDialog();
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    goToSelectFrame();
                }
            }).show();
        } else {
            goToSelectFrame();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before setContentView, because Android
        // rejects window features requested after the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        inflater = LayoutInflater.from(this);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        tempStore = CollageSession.getInstance();
        fileHelper = new AssetImageLoader();
        imageSaver = new CollageSaver(this);
        imageViewList = new ArrayList<>();
        attributesList = new ArrayList<>();
        frameSettings = new ArrayList<>();
        textControls = new ArrayList<>();
        emojiControls = new ArrayList<>();
        settingsSaver = new ShapeOperationDatabase(this);
        frameDatabase = new EditCollageDatabase(context);
        collageDatabase = new CollageDatabase(context);
        selectionManager = new ItemPosition();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarButton = (Button) findViewById(R.id.toolbar_btn);
        leftRotateButton = (Button) findViewById(R.id.btn_left);
        rightRotateButton = (Button) findViewById(R.id.btn_right);
        flipHorizontalButton = (Button) findViewById(R.id.btn_flip_horizontal);
        flipVerticalButton = (Button) findViewById(R.id.btn_flip_vertical);
        baseRotationButton = (Button) findViewById(R.id.btn_base_rotation);
        scaleTypeButton = (Button) findViewById(R.id.btn_scale_type);
        backgroundImageButton = (Button) findViewById(R.id.btn_select_background_image);
        backgroundColorButton = (Button) findViewById(R.id.btn_select_background_color);
        fillButton = (Button) findViewById(R.id.btn_fill);
        filterButton = (Button) findViewById(R.id.btn_filter);
        alphaButton = (Button) findViewById(R.id.btn_alpha);
        stickerButton = (Button) findViewById(R.id.btn_sticker);
        emojiStickerButton = (Button) findViewById(R.id.btn_emoji_sticker);
        scaleTypeRecycler = (RecyclerView) findViewById(R.id.rv_scaleType_images);
        backgroundRecycler = (RecyclerView) findViewById(R.id.rv_background_images);
        alphaSeekBar = (SeekBar) findViewById(R.id.sb_collage_setAlpha);
        rotationSeekBar = (SeekBar) findViewById(R.id.sb_collage_setBaseRotation);
        stickerLayout = (FrameLayout) findViewById(R.id.main_stickerView);
        overlayLayout = (RelativeLayout) findViewById(R.id.rl_overlay);
        saveLayout = (RelativeLayout) findViewById(R.id.main_save);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rl_main);
        backgroundImagesLayout = (LinearLayout) findViewById(R.id.ll_background_images);

        // Retrieving Data
        collageType = getIntent().getStringExtra("_CollageType");
        if (collageType == null) {
            collageType = "NormalMode";
        }
        // Edit mode reads cells from the edit collage store by the "_EditCollageID" extra. Other
        // modes read from the collage template store by "_CollageID". Either way, an absent id
        // falls back to 0, and both per-cell arrays are sized to the cell count.
        if (collageType.equalsIgnoreCase("EditMode")) {
            collageId = getIntent().getIntExtra("_EditCollageID", 0);
            imageCount = frameDatabase.getShapeCountInCollage(collageId);
            photoViews = new PhotoViewAttacher[imageCount];
            rotationProgress = new int[imageCount];
            savedFrames = frameDatabase.getShapesOfEditCollage(collageId);
        } else {
            collageId = getIntent().getIntExtra("_CollageID", 0);
            imageCount = collageDatabase.getShapeCount(collageId);
            photoViews = new PhotoViewAttacher[imageCount];
            rotationProgress = new int[imageCount];
            savedFrames = collageDatabase.getShapesOfCollage(collageId);
        }

        collageSize = (int) screenWidth;

        // The collage is a square RelativeLayout with side equal to the screen width. Cells are
        // positioned inside it by absolute offsets, not by layout rules.
        collageLayout = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(collageSize, collageSize);
        collageLayout.setLayoutParams(layoutParams);

        // Building Components
        for (loopIndex = 0; loopIndex < imageCount; loopIndex++) {
            if (collageType.equalsIgnoreCase("EditMode")) {
                // Only edit mode keeps the cell id, because updateFrames and restoreFrame look up
                // stored rows by it. New collages get fresh ids when saved.
                frameId = savedFrames.get(loopIndex).getCellId();
                leftPercent = savedFrames.get(loopIndex).getX();
                topPercent = savedFrames.get(loopIndex).getY();
                widthPercent = savedFrames.get(loopIndex).getWidth();
                heightPercent = savedFrames.get(loopIndex).getHeight();
                frameSetting = new CollageCell();
                frameSetting.setCellId(frameId);
                frameSetting.setX(leftPercent);
                frameSetting.setY(topPercent);
                frameSetting.setWidth(widthPercent);
                frameSetting.setHeight(heightPercent);
                frameSettings.add(frameSetting);
            } else {
                leftPercent = savedFrames.get(loopIndex).getX();
                topPercent = savedFrames.get(loopIndex).getY();
                widthPercent = savedFrames.get(loopIndex).getWidth();
                heightPercent = savedFrames.get(loopIndex).getHeight();

                frameSetting = new CollageCell();
                frameSetting.setX(leftPercent);
                frameSetting.setY(topPercent);
                frameSetting.setWidth(widthPercent);
                frameSetting.setHeight(heightPercent);
                frameSettings.add(frameSetting);
            }
            // Percentages become pixels against collageSize. With a width of 1080, a cell at x 50
            // and width 50 gets an X of 540 and a width of 540.
            int componentWidth = (int) ((collageSize * widthPercent) / 100);
            int componentHeight = (int) ((collageSize * heightPercent) / 100);
            currentImageView = new CustomImageView(context);
            currentImageView.setX((collageSize * leftPercent) / 100);
            currentImageView.setY((collageSize * topPercent) / 100);
            layoutParams = new RelativeLayout.LayoutParams(componentWidth, componentHeight);
            currentImageView.setLayoutParams(layoutParams);
            currentImageView.setAdjustViewBounds(true);
            // Every cell starts with the placeholder, a blue border and CENTER scaling, the empty
            // look that restoreFrame and cancelled photo picks return to.
            currentImageView.setImageResource(R.mipmap.backcover);
            currentImageView.setBackgroundResource(R.drawable.border_blue);
            photoViews[loopIndex] = new PhotoViewAttacher(currentImageView);
            photoViews[loopIndex].setScaleType(ImageView.ScaleType.CENTER);
            photoViews[loopIndex].setZoomable(true);
            setupScaleListener(loopIndex, photoViews);
            setupTouchListeners(loopIndex, currentImageView, photoViews);
            collageLayout.addView(currentImageView);
            imageViewList.add(currentImageView);
            // The map is added in the same iteration as the view and attacher, which keeps all
            // per-cell indices aligned.
            currentAttributes = new HashMap<String, String>();
            attributesList.add(currentAttributes);
            if (collageType.equalsIgnoreCase("EditMode")) {
                try {
                    restoreFrame(frameId, loopIndex, currentImageView, photoViews, collageLayout);
                    // The restored turns and flips, as parseSettings read them, are the cell's
                    // starting state, so further presses add to them and an update stores what
                    // the view shows.
                    String[] keys = {"LeftRotation", "RightRotation", "FlipHorizontalStatus", "FlipVerticalStatus"};
                    String[] restored = {leftRotation, rightRotation, flipHorizontalStatus, flipVerticalStatus};
                    for (int k = 0; k < keys.length; k++) {
                        if (!restored[k].equals("null")) {
                            currentAttributes.put(keys[k], restored[k]);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        mainLayout.addView(collageLayout);

        // Opens the save dialog that matches the mode, the same choice Back makes after the user
        // agrees to save.
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideOverlay();
                if (collageType.equalsIgnoreCase("EditMode")) {
                    showSaveAndUpdateDialog();
                } else {
                    showSaveAndEditDialog();
                }
            }
        });

        fillButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This calls update() on the selected cell's attacher before checking that any
                // view is selected.
                photoViews[selectionManager.getPosition()].update();
                hideOverlay();
                if (getSelectedView() != null) {
                    showContextMenu(getSelectedView());
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Image First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideOverlay();
                if (getSelectedView() != null) {
                    // "Null" with a capital N stands in for a missing ImagePath. The filter screen
                    // receives the cell's image path, and onResume applies any new image path left
                    // in tempStore to the selected cell.
                    String filterImagePath = attributesList.get(selectionManager.getPosition()).get("ImagePath") == null ? "Null" : attributesList.get(selectionManager.getPosition()).get("ImagePath");
                    if (!filterImagePath.equals("Null")) {
                        Intent filterActivityIntent = new Intent(Activity_Collage.this, Activity_CollageFilter.class);
                        filterActivityIntent.putExtra("_ImagePath", attributesList.get(selectionManager.getPosition()).get("ImagePath"));
                        startActivity(filterActivityIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Image Not Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Image First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        leftRotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideOverlay();
                // Each press adds 90 (or -90 for the right button) to the cell's stored total, so
                // two presses store 180 as the view is rotated again on every press.
                String storedLeft = attributesList.get(selectionManager.getPosition()).get("LeftRotation");
                leftRotationDegrees = storedLeft == null ? 0 : Integer.parseInt(storedLeft);
                // Pressing left clears only the scratch value for right. The stored RightRotation
                // total of the cell is kept.
                rightRotationDegrees = 0;
                leftRotationDegrees = leftRotationDegrees + 90;
                attributesList.get(selectionManager.getPosition()).put("LeftRotation", String.valueOf(leftRotationDegrees));
                photoViews[selectionManager.getPosition()].setRotationBy(90);
            }
        });

        rightRotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideOverlay();
                // The same applies the other way: the stored LeftRotation total stays in the map,
                // and both totals are replayed by restoreFrame.
                leftRotationDegrees = 0;
                String storedRight = attributesList.get(selectionManager.getPosition()).get("RightRotation");
                rightRotationDegrees = storedRight == null ? 0 : Integer.parseInt(storedRight);
                rightRotationDegrees = rightRotationDegrees - 90;
                attributesList.get(selectionManager.getPosition()).put("RightRotation", String.valueOf(rightRotationDegrees));
                photoViews[selectionManager.getPosition()].setRotationBy(-90);
            }
        });

        alphaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on alphaMode and turning off rotationMode makes later single taps sync
                // the alpha bar to the tapped cell.
                alphaMode = true;
                rotationMode = false;
                showPanel(overlayLayout, PanelMode.SET_ALPHA, AnimationDirection.LEFT_TO_RIGHT);
            }
        });

        scaleTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the panel. The scale type is applied from inside ScaleTypeAdapter.
                showPanel(overlayLayout, PanelMode.SET_SCALE_TYPE, AnimationDirection.LEFT_TO_RIGHT);
            }
        });

        backgroundImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(overlayLayout, PanelMode.SET_BACKGROUND_IMAGES, AnimationDirection.LEFT_TO_RIGHT);
            }
        });

        backgroundColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
                showColorPicker();
            }
        });

        // Flipping needs a BitmapDrawable. The flag is written only after the new bitmap is set,
        // so a failed cast or decode leaves the stored flag unchanged.
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
                if (getSelectedView() != null) {
                    try {
                        Bitmap bitmap = flipBitmap(((BitmapDrawable) getSelectedView().getDrawable()).getBitmap(), FlipDirection.HORIZONTAL);
                        getSelectedView().setImageBitmap(bitmap);
                        attributesList.get(selectionManager.getPosition()).put("FlipHorizontalStatus", String.valueOf(!"true".equals(attributesList.get(selectionManager.getPosition()).get("FlipHorizontalStatus"))));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem Arise In Flip Horizontal", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Image First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
                if (getSelectedView() != null) {
                    try {
                        Bitmap bitmap = flipBitmap(((BitmapDrawable) getSelectedView().getDrawable()).getBitmap(), FlipDirection.VERTICAL);
                        getSelectedView().setImageBitmap(bitmap);
                        attributesList.get(selectionManager.getPosition()).put("FlipVerticalStatus", String.valueOf(!"true".equals(attributesList.get(selectionManager.getPosition()).get("FlipVerticalStatus"))));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem Arise In Flip Vertical", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Image First", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The mirror of the alpha button: only the rotation bar follows taps.
        baseRotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaMode = false;
                rotationMode = true;
                showPanel(overlayLayout, PanelMode.BASE_ROTATION, AnimationDirection.LEFT_TO_RIGHT);
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker layer is resized to the collage square so new stickers sit over the
                // collage area.
                layoutParams = new RelativeLayout.LayoutParams(collageSize, collageSize);
                stickerLayout.setLayoutParams(layoutParams);
                popupView = LayoutInflater.from(Activity_Collage.this).inflate(R.layout.select_font_color_dialog, null);
                // A full-screen focusable popup, so the text field can take keyboard input.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                textInput = (EditText) popupView.findViewById(R.id.ed_text);
                closeButton = (ImageView) popupView.findViewById(R.id.iv_close);
                selectFontButton = (ImageView) popupView.findViewById(R.id.iv_select_font);
                selectColorButton = (ImageView) popupView.findViewById(R.id.iv_select_color);
                okButton = (ImageView) popupView.findViewById(R.id.iv_ok);
                dialogGridView = (GridView) popupView.findViewById(R.id.font_grid);
                fontLayout = (LinearLayout) popupView.findViewById(R.id.ll_font);
                colorLayout = (LinearLayout) popupView.findViewById(R.id.ll_color);
                ColorPicker picker = (ColorPicker) popupView.findViewById(R.id.picker);
                saturationBar = (SVBar) popupView.findViewById(R.id.sv_bar);
                picker.addSVBar(saturationBar);
                // The text field shows the picked color as it changes. The OK button reads the
                // final color straight from the picker.
                picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        textInput.setTextColor(color);
                    }
                });
                new FontLoadTask().execute();
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                selectFontButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapUtils.hideKeyboard(context, v);
                        fontLayout.setVisibility(View.VISIBLE);
                        colorLayout.setVisibility(View.GONE);
                        new FontLoadTask().execute();
                    }
                });
                selectColorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapUtils.hideKeyboard(context, v);
                        fontLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.VISIBLE);
                    }
                });
                // typeface stays null until a font is tapped, and then the sticker uses the
                // default font. Empty text shows a toast and keeps the popup open.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextSticker textSticker = new TextSticker(Activity_Collage.this);
                        textSticker.setText(textInput.getText().toString());
                        textSticker.setControlItemsHidden(false);
                        textSticker.setGravity(Gravity.CENTER);
                        textSticker.setTextColor(picker.getColor());
                        textSticker.setTextSizeInUnit(TypedValue.COMPLEX_UNIT_SP, 50);
                        textSticker.setTypeface(typeface);
                        if (textInput.getText().toString().length() > 0) {
                            stickerLayout.addView(textSticker);
                            textControls.add(textSticker);
                            popupWindow.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Enter Text First", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        View fontTextView = v.findViewById(R.id.tv_fonts);
                        // Each font cell carries its asset path as the tag of its text view, and
                        // that tag is loaded with Typeface.createFromAsset.
                        String font = (String) fontTextView.getTag();
                        typeface = Typeface.createFromAsset(getAssets(), font);
                        textInput.setTypeface(typeface);
                    }
                });
            }
        });

        emojiStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutParams = new RelativeLayout.LayoutParams(collageSize, collageSize);
                stickerLayout.setLayoutParams(layoutParams);
                popupView = LayoutInflater.from(Activity_Collage.this).inflate(R.layout.select_emoji_dialog, null);
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                closeButton = (ImageView) popupView.findViewById(R.id.iv_close);
                okButton = (ImageView) popupView.findViewById(R.id.iv_ok);
                selectionIndicator = (TextView) popupView.findViewById(R.id.tv_selection_indicator);
                selectedEmojiGrid = (GridView) popupView.findViewById(R.id.selected_emoji_grid);
                dialogGridView = (GridView) popupView.findViewById(R.id.emoji_grid);
                activityIconView = (ImageView) popupView.findViewById(R.id.iv_activity);
                animalsIconView = (ImageView) popupView.findViewById(R.id.iv_animals);
                emojiIconView = (ImageView) popupView.findViewById(R.id.iv_emoji);
                naturalIconView = (ImageView) popupView.findViewById(R.id.iv_natural);
                objectsIconView = (ImageView) popupView.findViewById(R.id.iv_objects);
                symbolsIconView = (ImageView) popupView.findViewById(R.id.iv_symbols);
                // A new selection adapter is made for each popup, so selections do not carry over
                // between openings. The "emoji" category is shown first.
                emojiSelectionAdapter = new SelectedEmojiAdapter(context, selectionIndicator);
                new EmojiLoadTask().execute("emoji");
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> selectedItems = emojiSelectionAdapter.getSelected();
                        if (selectedItems.size() > 0) {
                            // One sticker is made per selected asset. A failure to decode one is
                            // logged and skipped, so the rest are still added.
                            for (int k = 0; k < selectedItems.size(); k++) {
                                try {
                                    EmojiSticker emojiSticker = new EmojiSticker(context);
                                    emojiSticker.setImageBitmap(fileHelper.getBitmapFromAsset(context, selectedItems.get(k)));
                                    emojiControls.add(emojiSticker);
                                    stickerLayout.addView(emojiSticker);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            popupWindow.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Select Any Emoji First", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                activityIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EmojiLoadTask().execute("activity");
                    }
                });
                animalsIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EmojiLoadTask().execute("animals");
                    }
                });
                emojiIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EmojiLoadTask().execute("emoji");
                    }
                });
                naturalIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EmojiLoadTask().execute("natural");
                    }
                });
                objectsIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EmojiLoadTask().execute("objects");
                    }
                });
                symbolsIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EmojiLoadTask().execute("symbols");
                    }
                });
                dialogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The tapped cell's icon tag holds the asset file name. The selection grid
                        // is given the adapter again so it shows the added item.
                        View emojiIcon = v.findViewById(R.id.iv_emoji);
                        String selectedFileName = (String) emojiIcon.getTag();
                        emojiSelectionAdapter.addItem(selectedFileName);
                        selectedEmojiGrid.setAdapter(emojiSelectionAdapter);
                        selectionIndicator.setText(emojiSelectionAdapter.getSelectedCount() + " Selected");
                    }
                });
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to opacity: progress 0 is fully opaque and 30 gives 0.7. The value
                // is applied to the selected cell and stored as SetAlpha.
                float alpha = 1 - (float) progress / 100;
                photoViews[selectionManager.getPosition()].getImageView().setAlpha(alpha);
                attributesList.get(selectionManager.getPosition()).put("SetAlpha", String.valueOf(alpha));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 covers 0 to 180 degrees, so 50 turns the image to 90.
                // setRotationTo sets an absolute angle, and the raw progress is kept per cell for
                // tap syncing.
                float rotationProgressValue = (float) progress * 180 / 100;
                rotationProgress[selectionManager.getPosition()] = progress;
                photoViews[selectionManager.getPosition()].setRotationTo(rotationProgressValue);
                attributesList.get(selectionManager.getPosition()).put("BaseRotation", String.valueOf(rotationProgressValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // The camera opens when at least one result came back and the last requested
            // permission, the camera whenever it was missing, was granted.
            if (grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getSelectedView is read without a null check. A non-empty name is treated as an image
        // file path for the selected cell and recorded as its ImagePath.
        if (!tempStore.getName().isEmpty()) {
            getSelectedView().setImageBitmap(BitmapFactory.decodeFile(tempStore.getName()));
            photoViews[selectionManager.getPosition()].update();
            attributesList.get(selectionManager.getPosition()).put("ImagePath", tempStore.getName());
            tempStore.setName("");
        }
        if (!tempStore.getPath().isEmpty()) {
            // The background path is cleared only when the file exists, so a missing file's path
            // stays in tempStore and is tried again on the next resume.
            File backgroundImage = new File(tempStore.getPath());
            if (backgroundImage.exists()) {
                BitmapDrawable backgroundBitmap = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(tempStore.getPath()));
                mainLayout.setBackground(backgroundBitmap);
                tempStore.setPath("");
            }
        }
    }

    protected CustomImageView getSelectedView() {
        return selectedView;
    }

    /**
     * Opens the picker, then attaches the OK handler to its button. The chosen color goes on the
     * whole collage, but it is recorded in the selected cell's map, with color status "true" and
     * image status "false" so restoreFrame applies it.
     */
    protected void showColorPicker() {
        createColorDialog();
        okColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                redComponent = colorDialog.getRed();
                greenComponent = colorDialog.getGreen();
                blueComponent = colorDialog.getBlue();
                attributesList.get(selectionManager.getPosition()).put("Red", String.valueOf(colorDialog.getRed()));
                attributesList.get(selectionManager.getPosition()).put("Green", String.valueOf(colorDialog.getGreen()));
                attributesList.get(selectionManager.getPosition()).put("Blue", String.valueOf(colorDialog.getBlue()));
                collageLayout.setBackgroundColor(colorDialog.getColor());
                attributesList.get(selectionManager.getPosition()).put("BgColor", String.valueOf(colorDialog.getColor()));
                attributesList.get(selectionManager.getPosition()).put("BackGroundColorStatus", "true");
                attributesList.get(selectionManager.getPosition()).put("BackGroundImageStatus", "false");
                colorDialog.dismiss();
            }
        });
    }

    /**
     * The picker opens on the last chosen channels. Its hex field and label are hidden, and its OK
     * button is restyled.
     */
    protected void createColorDialog() {
        colorDialog = new com.pes.androidmaterialcolorpickerdialog.ColorPicker(this, redComponent, greenComponent, blueComponent);
        colorDialog.show();
        hexEditText = (EditText) colorDialog.findViewById(R.id.codHex);
        hexEditText.setVisibility(View.INVISIBLE);
        colorTextView = (TextView) colorDialog.findViewById(R.id.textView);
        colorTextView.setVisibility(View.INVISIBLE);
        okColorButton = (Button) colorDialog.findViewById(R.id.okColorButton);
        okColorButton.setBackgroundResource(R.color.colorAccent);
    }

    /**
     * Scans installed apps for the first system app whose label, ignoring case, is "Camera", and
     * returns its package name. It returns null if none match. FLAG_SYSTEM is bit value 1, so
     * comparing the masked flags with 1 tests that bit.
     */
    protected String findCameraPackage() {
        String packageName = null;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES);
        for (int i = 0; i < packages.size(); i++) {
            if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                if (packages.get(i).loadLabel(pm).toString().equalsIgnoreCase("Camera")) {
                    packageName = packages.get(i).packageName;
                    break;
                }
            }
        }
        return packageName;
    }

    /**
     * Every exit path from this screen ends here: this activity finishes and frame selection
     * starts.
     */
    protected void goToSelectFrame() {
        this.finish();
        Intent collageFrameActivityIntent = new Intent(Activity_Collage.this, Activity_SelectFrame.class);
        startActivity(collageFrameActivityIntent);
    }

    protected void scanMedia() {
        // On API 19 and up, a single scan intent is sent for the saved image. Older versions
        // broadcast a media-mounted intent for the whole external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The file name comes from imageName, so it points at the same file that
            // saveWithResolution wrote under that name.
            Uri uri = Uri.fromFile(imageSaver.imageFile(imageName));
            mediaScannerIntent.setData(uri);
            this.sendBroadcast(mediaScannerIntent);
        } else {
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(mediaScannerIntent);
        }
    }
}
