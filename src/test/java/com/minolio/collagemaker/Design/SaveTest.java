/*
 * Robolectric tests for how the collage editor, Activity_Collage, saves and restores work. They go
 * through the back-press and save dialogs to store a collage either as an edit collage in
 * EditCollageDatabase or as a PNG at a chosen resolution. They also check the name rules, the
 * refusal of a blank collage, a reopened edit collage that restores its cells and is updated in
 * place, how parseSettings reads a shape's JSON, and how the background is restored. The database
 * is used directly both to seed rows before the editor opens and to inspect what a save wrote, and
 * each successful save ends by going back to the home screen.
 */
package com.minolio.collagemaker.Design;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.TestSupport;
import com.minolio.collagemaker.database.EditCollageDatabase;
import com.minolio.collagemaker.model.CollageCell;
import com.minolio.collagemaker.model.ImageRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /**
     * A database handle on the test application, made fresh in setUp.
     */
    EditCollageDatabase database;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        database = new EditCollageDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the editor in "EditMode" on a stored collage given by "_EditCollageID", unlike
     * EditorTest.openTemplate, which starts from a template.
     */
    static Activity_Collage openEdit(int editCollageId) {
        return EditorTest.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Collage.class)
                .putExtra("_EditCollageID", editCollageId).putExtra("_CollageType", "EditMode")).get();
    }

    /**
     * Saved images go under SquareCollage/Collage in external storage, with ".png" added to the
     * given name.
     */
    static File savedImage(String name) {
        return new File(Environment.getExternalStorageDirectory(), "SquareCollage/Collage/" + name + ".png");
    }

    /**
     * Every successful save ends this way: the editor starts the home screen and finishes.
     */
    static void assertStartedHome(Activity_Collage editor) {
        assertEquals(Activity_SelectFrame.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backSavesANewCollageAsAnEditCollageAfterTheCurrentMaximums() {
        database.insertEditCollage(7, "Old");
        database.insertShape(7, 12, "{}", 0, 0, 100, 100);
        Activity_Collage editor = EditorTest.openTemplate(1);
        editor.onBackPressed();
        // The first positive press answers the back-press dialog; the second dialog offers where
        // to save, and rb_edit is chosen before confirming.
        TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_edit)).setChecked(true);
        TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // A collage saved this way is named "Frame-" plus its new id, and its second cell starts
        // at x = 51.
        assertEquals("Frame-8", database.getCollageName(8));
        ArrayList<CollageCell> cells = database.getShapesOfEditCollage(8);
        assertEquals(13, cells.get(0).getCellId());
        assertEquals(14, cells.get(1).getCellId());
        assertEquals(51f, cells.get(1).getX(), 0.001f);
        assertStartedHome(editor);
    }

    @Test
    public void savesAsAnImageAtTheChosenResolution() throws Exception {
        Activity_Collage editor = EditorTest.openTemplate(1);
        EditorTest.fillFromGallery(editor, 0);
        EditorTest.saveWithDialog(editor, R.id.rb_save, "pic");
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_resolution_300)).setChecked(true);
        TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Choosing the 300 resolution gives a saved PNG 300 pixels wide, whatever size the collage
        // has on screen.
        assertEquals(300, BitmapFactory.decodeFile(savedImage("pic").getPath()).getWidth());
        assertStartedHome(editor);
    }

    @Test
    public void imageNamesWithADotOrTenCharactersAreRefused() throws Exception {
        Activity_Collage editor = EditorTest.openTemplate(1);
        EditorTest.fillFromGallery(editor, 0);
        // Two refused names: one with a dot, and "abcdefghij", which has exactly ten characters
        // and so fails the limit of fewer than ten.
        EditorTest.saveWithDialog(editor, R.id.rb_save, "my.pic");
        assertEquals("Not Valid Name", ShadowToast.getTextOfLatestToast());
        EditorTest.saveWithDialog(editor, R.id.rb_save, "abcdefghij");
        assertEquals("Image Name Must Be Less Than 10 Characters", ShadowToast.getTextOfLatestToast());
        // resDefaultButton stays null after both refusals, and no file is written for "my.pic".
        assertNull(editor.resDefaultButton);
        assertFalse(savedImage("my.pic").exists());
    }

    @Test
    public void aBlankCollageIsNotSavedAsAnImage() {
        Activity_Collage editor = EditorTest.openTemplate(1);
        // No cell was filled from the gallery, so saving as an image stops with a toast and writes
        // no file.
        EditorTest.saveWithDialog(editor, R.id.rb_save, "pic");
        assertEquals("Blank Collage Not Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(savedImage("pic").exists());
    }

    @Test
    public void reopenedEditCollageRestoresItsCellsAndUpdatesInPlace() throws Exception {
        Activity_Collage editor = EditorTest.openTemplate(1);
        EditorTest.fillFromGallery(editor, 0);
        EditorTest.click(editor, R.id.btn_alpha);
        ((SeekBar) editor.findViewById(R.id.sb_collage_setAlpha)).setProgress(25);
        EditorTest.click(editor, R.id.btn_left);
        EditorTest.click(editor, R.id.btn_left);
        EditorTest.click(editor, R.id.btn_flip_horizontal);
        EditorTest.click(editor, R.id.btn_flip_horizontal);
        EditorTest.saveWithDialog(editor, R.id.rb_edit, "Mine");
        ImageRecord saved = database.getAllEditCollages().get(0);
        // getCount of the stored record is used as the collage id for the lookup and the reopen.
        assertEquals("Mine", database.getCollageName(saved.getCount()));

        Activity_Collage reopened = openEdit(saved.getCount());
        assertEquals(0.75f, reopened.imageViewList.get(0).getAlpha(), 0.001f);
        assertEquals(100, ((BitmapDrawable) reopened.imageViewList.get(0).getDrawable()).getBitmap().getWidth());

        // A tap selects a cell; TestSupport.tap waits past the double-tap time so it counts as a
        // single tap.
        TestSupport.tap(reopened.imageViewList.get(0));
        // One more left turn gives cell 0 three left turns in all, stored as "270", which is 3 ×
        // 90; one right turn on cell 1 is stored as "-90".
        EditorTest.click(reopened, R.id.btn_left);
        TestSupport.tap(reopened.imageViewList.get(1));
        EditorTest.click(reopened, R.id.btn_right);
        // Choosing rb_update rewrites the reopened collage, so the count of edit collages stays at
        // 1 rather than growing to 2.
        EditorTest.saveWithDialog(reopened, R.id.rb_update, "");
        ArrayList<CollageCell> cells = database.getShapesOfEditCollage(saved.getCount());
        JSONObject first = new JSONObject(database.getShapeOperation(cells.get(0).getCellId()));
        JSONObject second = new JSONObject(database.getShapeOperation(cells.get(1).getCellId()));
        assertEquals("0.75", first.getString("SetAlpha"));
        assertEquals("270", first.getString("LeftRotation"));
        assertEquals("false", first.getString("FlipHorizontalStatus"));
        assertTrue(new File(first.getString("ImagePath")).exists());
        assertEquals("-90", second.getString("RightRotation"));
        assertEquals(1, database.getEditCollageCount());
        assertStartedHome(reopened);
    }

    @Test
    public void parseSettingsTurnsMissingKeysIntoNull() throws Exception {
        Activity_Collage editor = EditorTest.openTemplate(1);
        // Only ImagePath and SetAlpha are given; every missing key comes back as the string
        // "null", not as a Java null.
        editor.parseSettings("{\"ImagePath\":\"/p.png\",\"SetAlpha\":\"0.5\"}");
        assertEquals("/p.png", editor.imagePath);
        assertEquals("0.5", editor.alphaValue);
        assertEquals("null", editor.scaleFactor);
        assertEquals("null", editor.backgroundColorStatus);
        assertEquals("null", editor.flipVerticalStatus);
    }

    @Test
    public void restoreChoosesTheBackgroundImageOrColourByTheStatusKeys() {
        // Three collages with one shape each: the first turns on the background image, the second
        // the colour, and the third gives both values with no status keys.
        database.insertEditCollage(1, "Image");
        database.insertShape(1, 1, "{\"BackGroundImage\":\"img_2\",\"BackGroundImageStatus\":\"true\",\"BackGroundColorStatus\":\"false\"}", 0, 0, 100, 100);
        database.insertEditCollage(2, "Colour");
        database.insertShape(2, 2, "{\"BgColor\":\"" + Color.BLUE + "\",\"BackGroundImage\":\"img_2\",\"BackGroundColorStatus\":\"true\",\"BackGroundImageStatus\":\"false\"}", 0, 0, 100, 100);
        database.insertEditCollage(3, "Neither");
        database.insertShape(3, 3, "{\"BgColor\":\"" + Color.BLUE + "\",\"BackGroundImage\":\"img_2\"}", 0, 0, 100, 100);

        BitmapDrawable image = (BitmapDrawable) openEdit(1).collageLayout.getBackground();
        // The image wins when its status is "true", the colour when its status is "true", and with
        // neither status key no background is set at all.
        assertEquals(Color.parseColor("#C8E6C9"), image.getBitmap().getPixel(0, 0));
        assertEquals(Color.BLUE, ((ColorDrawable) openEdit(2).collageLayout.getBackground()).getColor());
        assertNull(openEdit(3).collageLayout.getBackground());
    }
}
