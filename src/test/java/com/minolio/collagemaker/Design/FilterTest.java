/*
 * Robolectric tests for the filter screen, Activity_CollageFilter, each opening it on a 100×100
 * picture whose pixels are all rgb(128,128,128). They check what the user would see: pixel colours
 * after the brightness bar moves and after a reset, the frame overlay before and after OK, the
 * crop round trip through CropImageActivity, saving under a typed name, and the screen closing
 * when the path names no file. setUp makes AsyncTasks run at once, and open idles the main looper
 * so their results are applied before any assertion. Native graphics mode lets the tests read real
 * pixels from drawn views.
 */
package com.minolio.collagemaker.Design;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.TestSupport;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    @Before
    public void setUp() {
        // This must happen before any activity is built, so tasks started while the screen is
        // created also run inline instead of waiting on a background executor.
        TestSupport.runTasksInline();
    }

    /**
     * setup() takes the activity through create, start and resume; the idle that follows delivers
     * results the loading task posted, so the image is in place when the caller looks.
     */
    static Activity_CollageFilter open(Intent intent) {
        Activity_CollageFilter filter = Robolectric.buildActivity(Activity_CollageFilter.class, intent).setup().get();
        TestSupport.idle();
        return filter;
    }

    /**
     * The picture goes to the screen by path in the "_ImagePath" extra, the same key the
     * missing-picture test uses with a path that does not exist.
     */
    static Activity_CollageFilter openGreyPicture() throws Exception {
        File picture = EditorTest.writePicture("cell.png", TestSupport.solid(100, 100, Color.rgb(128, 128, 128)));
        return open(new Intent(RuntimeEnvironment.getApplication(), Activity_CollageFilter.class).putExtra("_ImagePath", picture.getPath()));
    }

    /**
     * Draws the view into a bitmap of its own size and reads the middle pixel; because the picture
     * is one flat grey, this single pixel stands for the whole image.
     */
    static int centre(ImageView view) {
        android.graphics.Bitmap shown = TestSupport.draw(view);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void brightnessBarChangesThePicturesPixels() throws Exception {
        Activity_CollageFilter filter = openGreyPicture();
        EditorTest.click(filter, R.id.btn_brightness);
        assertEquals("Brightness", filter.bottomLabel.getText().toString());
        SeekBar bar = filter.adjustSeekBar;
        bar.setProgress(50);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself; the idle after it lets the filter result land.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestSupport.idle();
        // Moving the bar to 50 brightens each grey channel from 128 to 178, that is 128 + 50.
        assertEquals(Color.rgb(178, 178, 178), centre(filter.imageView));
        filter.bottomOkButton.performClick();
        assertEquals(android.view.View.GONE, filter.bottomDrawer.getVisibility());

        // The drawer was hidden by OK, so brightness is opened again before reset; reset must
        // bring the centre back to the starting grey of 128.
        EditorTest.click(filter, R.id.btn_brightness);
        EditorTest.click(filter, R.id.ll_reset);
        assertEquals(Color.rgb(128, 128, 128), centre(filter.imageView));
    }

    @Test
    public void frameOverlayLaysTheChosenFrameOverThePicture() throws Exception {
        Activity_CollageFilter filter = openGreyPicture();
        EditorTest.click(filter, R.id.btn_frame);
        RecyclerView frames = (RecyclerView) filter.findViewById(R.id.rv_frames);
        // The frame list holds three entries, and position 1 is tapped; its overlay is the frame
        // colour near the corner at (5, 5) and transparent further in at (150, 150).
        assertEquals(3, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.idle();
        android.graphics.Bitmap overlay = ((BitmapDrawable) filter.overlayView.getDrawable()).getBitmap();
        assertEquals(Color.parseColor("#E53935"), overlay.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, overlay.getPixel(150, 150));

        // After OK the frame is drawn into the picture itself, so the corner of imageView takes
        // the frame colour and the overlay view is left transparent there.
        filter.bottomOkButton.performClick();
        TestSupport.idle();
        assertEquals(Color.parseColor("#E53935"), TestSupport.draw(filter.imageView).getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, TestSupport.draw(filter.overlayView).getPixel(5, 5));
    }

    @Test
    public void cropReturnsTheMiddleOfThePicture() throws Exception {
        Activity_CollageFilter filter = openGreyPicture();
        EditorTest.click(filter, R.id.btn_crop);
        // The crop button starts an activity for a result with request code 203; that same intent
        // is then used to build the crop activity.
        ShadowActivity.IntentForResult request = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        // Only create() is run, and the test asserts that this is already enough for the crop
        // activity to report RESULT_OK.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands the crop result back to the filter screen as the system would; the 100-pixel-wide
        // picture comes back 80 pixels wide.
        shadowOf(filter).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(80, filter.imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void savesThePictureUnderTheChosenName() throws Exception {
        Activity_CollageFilter filter = openGreyPicture();
        EditorTest.click(filter, R.id.ll_save_image);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_image_name)).setText("mine");
        // Pressing the positive button writes the file under SquareCollage/Collage in external
        // storage, with ".png" added to the typed name.
        TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SquareCollage/Collage/mine.png").exists());
    }

    @Test
    public void aMissingPictureClosesTheScreen() {
        // No file exists at this path, so the screen shows a toast and finishes during setup
        // instead of showing a picture.
        Activity_CollageFilter filter = open(new Intent(RuntimeEnvironment.getApplication(), Activity_CollageFilter.class).putExtra("_ImagePath", "/no/such.png"));
        assertEquals("Image Not Exists", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isFinishing());
    }
}
