/*
 * Drives the collage editor through Robolectric with native graphics. Each test opens a template
 * by its _CollageID and acts on its cells, panels and sticker popups through taps, clicks and
 * injected activity results. It then checks pixels, view state and the per-cell attributesList
 * strings. Before each test, setUp calls TestSupport.runTasksInline, and the helpers call
 * TestSupport.idle after actions that post work.
 */
package com.minolio.collagemaker.Design;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minolio.collagemaker.CustomControls.CustomImageView;
import com.minolio.collagemaker.CustomControls.EmojiSticker;
import com.minolio.collagemaker.CustomControls.TextSticker;
import com.minolio.collagemaker.GalleryProvider;
import com.minolio.collagemaker.R;
import com.minolio.collagemaker.TestSupport;
import com.minolio.collagemaker.model.CollageSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * This is the colour SelectionBorder paints, so the pixel at (1, 1), which lies inside its 6
     * px stroke, shows whether a cell is selected.
     */
    static final int ORANGE_BORDER = Color.rgb(255, 140, 0);
    /**
     * These are the three permissions the camera choice asks for; the camera tests count them and
     * grant them.
     */
    static final String[] CAMERA_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
    }

    /**
     * Setup takes the activity through creation to the resumed, visible state. The idle that
     * follows lets work the editor posted while starting finish before any check.
     */
    static ActivityController<Activity_Collage> open(Intent intent) {
        ActivityController<Activity_Collage> controller = Robolectric.buildActivity(Activity_Collage.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    /**
     * The tests use template 3, which builds four cells, and template 1, whose first two cells
     * they fill and select.
     */
    static Activity_Collage openTemplate(int collageId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), Activity_Collage.class).putExtra("_CollageID", collageId)).get();
    }

    /**
     * Writes the bitmap as a PNG in the app's cache folder and returns the file, so it can be
     * served from disk.
     */
    static File writePicture(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Double-taps the cell, picks Gallery and answers with the gallery's picture. */
    static void fillFromGallery(Activity_Collage editor, int cell) throws Exception {
        // The 60 by 40 red picture is set on GalleryProvider before the provider is registered
        // under the gallery.test authority that the result Uri names.
        GalleryProvider.picture = writePicture("gallery.png", TestSupport.solid(60, 40, Color.RED));
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        TestSupport.doubleTap(editor.imageViewList.get(cell));
        // Item 1 of the chooser is the gallery and item 0 is the camera. Choosing the gallery must
        // start an ACTION_GET_CONTENT request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The idle lets the editor finish loading the returned Uri and keeping its copy before the
        // caller checks.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(GalleryProvider.PICTURE));
        TestSupport.idle();
    }

    /**
     * Reads from the drawable's own bitmap in bitmap coordinates rather than from the drawn view,
     * so view scaling and the border do not affect the result.
     */
    static int shownPixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Saves through the toolbar's dialog: the radio button, the name, then OK. */
    static void saveWithDialog(Activity_Collage editor, int radio, String name) {
        // The dialog found afterwards is the latest one shown, which is the one this toolbar click
        // opened.
        click(editor, R.id.toolbar_btn);
        editor.nameInput.setText(name);
        ((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(radio)).setChecked(true);
        TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void buildsTheSquareCollageFromTheTemplatesCells() {
        Activity_Collage editor = openTemplate(3);
        RelativeLayout main = (RelativeLayout) editor.findViewById(R.id.main_rl_main);
        RelativeLayout collage = (RelativeLayout) main.getChildAt(0);
        assertEquals(4, collage.getChildCount());
        assertEquals(320, collage.getWidth());
        CustomImageView last = (CustomImageView) collage.getChildAt(3);
        // The fourth cell starts at 163.2 px on both axes, which is 0.51 of the 320 px collage
        // side, and it is 153 px wide.
        assertEquals(163.2f, last.getX(), 0.01f);
        assertEquals(163.2f, last.getY(), 0.01f);
        assertEquals(153, last.getWidth());
    }

    @Test
    public void galleryPictureFillsTheCellAndItsCopyIsKept() throws Exception {
        Activity_Collage editor = openTemplate(1);
        fillFromGallery(editor, 1);
        // Robolectric's media store hands back a blank stand-in picture for any gallery Uri.
        Bitmap shown = ((BitmapDrawable) editor.imageViewList.get(1).getDrawable()).getBitmap();
        // The kept copy, decoded from the ImagePath attribute, must match the shown bitmap's size.
        // Cell 0's path stays null, so filling one cell leaves the others untouched.
        Bitmap copy = android.graphics.BitmapFactory.decodeFile(editor.attributesList.get(1).get("ImagePath"));
        assertEquals(shown.getWidth(), copy.getWidth());
        assertEquals(shown.getHeight(), copy.getHeight());
        assertTrue(editor.imageSelected);
        assertEquals(ImageView.ScaleType.CENTER_CROP, editor.photoViews[1].getScaleType());
        assertNull(editor.attributesList.get(0).get("ImagePath"));
    }

    @Test
    public void cameraPictureFillsTheCellOncePermissionsAreGranted() {
        Activity_Collage editor = openTemplate(1);
        TestSupport.doubleTap(editor.imageViewList.get(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Without the permissions the editor shows a toast and requests all three under code 100.
        // That request appears here as the next activity started for a result.
        assertEquals("Please Take permission", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertEquals(3, shadowOf(editor).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        int granted = android.content.pm.PackageManager.PERMISSION_GRANTED;
        // The permissions are granted on the shadow application, then the test delivers the user's
        // answer by calling onRequestPermissionsResult directly. The editor should then start the
        // capture intent.
        editor.onRequestPermissionsResult(100, CAMERA_PERMISSIONS, new int[]{granted, granted, granted});
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The capture result carries a 30 by 20 green bitmap in its data extra. The cell must show
        // it and have written a file for its ImagePath.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", TestSupport.solid(30, 20, Color.GREEN)));
        assertEquals(Color.GREEN, shownPixel(editor.imageViewList.get(0), 1, 1));
        assertTrue(new File(editor.attributesList.get(0).get("ImagePath")).exists());
    }

    @Test
    public void selectedCellShowsItsBorderAndTurnsAndFlips() throws Exception {
        Activity_Collage editor = openTemplate(1);
        fillFromGallery(editor, 0);
        // A 20 by 10 picture, red on its left half and blue on its right, so a horizontal flip
        // shows as blue at pixel (0, 0).
        Bitmap halves = TestSupport.solid(20, 10, Color.RED);
        for (int x = 10; x < 20; x++) for (int y = 0; y < 10; y++) halves.setPixel(x, y, Color.BLUE);
        editor.imageViewList.get(0).setImageBitmap(halves);

        // Tapping cell 1 and then cell 0 checks that selection moves: afterwards only cell 0 draws
        // the orange border.
        TestSupport.tap(editor.imageViewList.get(1));
        TestSupport.tap(editor.imageViewList.get(0));
        assertEquals(ORANGE_BORDER, TestSupport.draw(editor.imageViewList.get(0)).getPixel(1, 1));
        assertNotEquals(ORANGE_BORDER, TestSupport.draw(editor.imageViewList.get(1)).getPixel(1, 1));

        float[] before = new float[9], after = new float[9];
        // A 90 degree turn changes the display matrix's first value, so comparing it before and
        // after shows the turn reached the view rather than only the attributes.
        editor.photoViews[0].getDisplayMatrix().getValues(before);
        click(editor, R.id.btn_left);
        editor.photoViews[0].getDisplayMatrix().getValues(after);
        assertEquals("90", editor.attributesList.get(0).get("LeftRotation"));
        assertNotEquals(before[0], after[0], 0.001f);
        // Left and right turns are stored under separate keys, as 90 and -90.
        click(editor, R.id.btn_right);
        assertEquals("-90", editor.attributesList.get(0).get("RightRotation"));

        click(editor, R.id.btn_flip_horizontal);
        // Since shownPixel reads the drawable's bitmap, blue at (0, 0) shows that the bitmap
        // itself was mirrored.
        assertEquals(Color.BLUE, shownPixel(editor.imageViewList.get(0), 0, 0));
        click(editor, R.id.btn_flip_vertical);
        assertEquals("true", editor.attributesList.get(0).get("FlipVerticalStatus"));
    }

    @Test
    public void panelsSetAlphaRotationScaleBackgroundImageAndColour() {
        Activity_Collage editor = openTemplate(1);
        TestSupport.tap(editor.imageViewList.get(1));

        click(editor, R.id.btn_alpha);
        ((SeekBar) editor.findViewById(R.id.sb_collage_setAlpha)).setProgress(25);
        // Progress 25 gives alpha 0.75, so more progress makes the cell more transparent. The
        // attribute keeps the same value as a string.
        assertEquals(0.75f, editor.imageViewList.get(1).getAlpha(), 0.001f);
        assertEquals("0.75", editor.attributesList.get(1).get("SetAlpha"));

        click(editor, R.id.btn_base_rotation);
        ((SeekBar) editor.findViewById(R.id.sb_collage_setBaseRotation)).setProgress(50);
        // The rotation is stored as a float's string, 90.0, not as 90.
        assertEquals("90.0", editor.attributesList.get(1).get("BaseRotation"));

        click(editor, R.id.btn_scale_type);
        RecyclerView scales = (RecyclerView) editor.findViewById(R.id.rv_scaleType_images);
        scales.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(ImageView.ScaleType.FIT_CENTER, editor.photoViews[1].getScaleType());

        click(editor, R.id.btn_select_background_image);
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.rv_background_images);
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Color.parseColor("#B3E5FC"), ((BitmapDrawable) editor.collageLayout.getBackground()).getBitmap().getPixel(0, 0));
        // Background item 1 is img_1 from the sorted asset list. Its corner pixel must be #B3E5FC,
        // and its name is kept in the selected cell's attributes.
        assertEquals("img_1", editor.attributesList.get(1).get("BackGroundImage"));

        click(editor, R.id.btn_select_background_color);
        ((SeekBar) editor.colorDialog.findViewById(R.id.redSeekBar)).setProgress(200);
        ((SeekBar) editor.colorDialog.findViewById(R.id.blueSeekBar)).setProgress(10);
        // Red 200 and blue 10, with green left at 0, give rgb(200, 0, 10) once OK is pressed.
        // Choosing a colour sets the colour status flag to true and the image status flag to
        // false.
        editor.okColorButton.performClick();
        assertEquals(Color.rgb(200, 0, 10), ((ColorDrawable) editor.collageLayout.getBackground()).getColor());
        assertEquals("true", editor.attributesList.get(1).get("BackGroundColorStatus"));
        assertEquals("false", editor.attributesList.get(1).get("BackGroundImageStatus"));
    }

    @Test
    public void textAndEmojiStickersLandOverTheCollageAndMove() {
        Activity_Collage editor = openTemplate(1);
        // Text is entered and font item 1 chosen before OK. The sticker then appears as
        // stickerLayout's first child and uses the editor's typeface, which must not be null.
        click(editor, R.id.btn_sticker);
        ((EditText) editor.popupView.findViewById(R.id.ed_text)).setText("Hello");
        GridView fonts = (GridView) editor.popupView.findViewById(R.id.font_grid);
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        editor.popupView.findViewById(R.id.iv_ok).performClick();
        TestSupport.idle();
        TextSticker text = (TextSticker) editor.stickerLayout.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(editor.typeface, text.getTypeface());
        assertNotEquals(null, editor.typeface);
        float x = text.getX();
        // Dragging 40 px right moves the sticker by the same 40 px, within half a pixel, through
        // StickerDrag's stored offset.
        TestSupport.drag(text, 40, 0);
        assertEquals(x + 40, text.getX(), 0.5f);

        click(editor, R.id.btn_emoji_sticker);
        editor.popupView.findViewById(R.id.iv_animals).performClick();
        TestSupport.idle();
        GridView grid = (GridView) editor.popupView.findViewById(R.id.emoji_grid);
        // The animals tab lists its assets in name order, so animals_01.png comes first.
        assertEquals("animals_01.png", grid.getAdapter().getItem(0));
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("1 Selected", ((TextView) editor.popupView.findViewById(R.id.tv_selection_indicator)).getText().toString());
        editor.popupView.findViewById(R.id.iv_ok).performClick();
        TestSupport.idle();
        EmojiSticker emoji = (EmojiSticker) editor.stickerLayout.getChildAt(1);
        // The emoji is added after the text sticker, so it is the second child, and the editor
        // sizes its bitmap to 96 px wide.
        assertEquals(96, ((BitmapDrawable) emoji.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void emptyStickerTextAndNoSelectedEmojiAreRefused() {
        Activity_Collage editor = openTemplate(1);
        click(editor, R.id.btn_sticker);
        // OK with empty text is refused with a toast, and so is OK on the emoji popup with nothing
        // picked. Neither adds a child to stickerLayout.
        editor.popupView.findViewById(R.id.iv_ok).performClick();
        assertEquals("Enter Text First", ShadowToast.getTextOfLatestToast());
        click(editor, R.id.btn_emoji_sticker);
        editor.popupView.findViewById(R.id.iv_ok).performClick();
        assertEquals("Select Any Emoji First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.stickerLayout.getChildCount());
    }

    @Test
    public void filterAndFlipWithNoSelectedCellAreRefused() {
        Activity_Collage editor = openTemplate(1);
        // Filter and flip both need a selected cell. With none, each shows the same toast, and the
        // reset between them makes sure the second toast is new. No activity starts.
        click(editor, R.id.btn_filter);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(editor, R.id.btn_flip_horizontal);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void filterScreensResultsComeBackToTheCellAndTheBackground() throws Exception {
        // The controller is kept so the editor can be paused and resumed around the filter screen,
        // as happens when that screen opens on top of it.
        ActivityController<Activity_Collage> controller = open(new Intent(RuntimeEnvironment.getApplication(), Activity_Collage.class).putExtra("_CollageID", 1));
        Activity_Collage editor = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        TestSupport.doubleTap(editor.imageViewList.get(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", TestSupport.solid(30, 20, Color.GREEN)));
        // The cell is filled from the camera and then tapped, so the filter intent carries that
        // cell's ImagePath.
        TestSupport.tap(editor.imageViewList.get(0));
        click(editor, R.id.btn_filter);
        Intent filterIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(editor.attributesList.get(0).get("ImagePath"), filterIntent.getStringExtra("_ImagePath"));

        controller.pause();
        Activity_CollageFilter filter = FilterTest.open(filterIntent);
        // Done finishes the filter screen. On resume the editor must have swapped in a new
        // existing file for the cell, still green in its middle, and the session name must be
        // empty.
        click(filter, R.id.toolbar_iv_done);
        assertTrue(filter.isFinishing());
        controller.resume();
        TestSupport.idle();
        String newPath = editor.attributesList.get(0).get("ImagePath");
        assertNotEquals(filterIntent.getStringExtra("_ImagePath"), newPath);
        assertTrue(new File(newPath).exists());
        assertEquals("", CollageSession.getInstance().getName());
        Bitmap cell = TestSupport.draw(editor.imageViewList.get(0));
        assertEquals(Color.GREEN, cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));

        controller.pause();
        // The second filter run starts from the new path. Choosing set-collage-background must
        // turn the editor's main layout background into a bitmap and leave the session path empty.
        filter = FilterTest.open(new Intent(filterIntent).putExtra("_ImagePath", newPath));
        click(filter, R.id.ll_set_collage_background);
        controller.resume();
        assertTrue(editor.mainLayout.getBackground() instanceof BitmapDrawable);
        assertEquals("", CollageSession.getInstance().getPath());
    }
}
