package com.minolio.collagemaker.Design;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.minolio.collagemaker.CustomControls.CustomImageView;
import com.minolio.collagemaker.GalleryProvider;
import com.minolio.collagemaker.R;
import com.minolio.collagemaker.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
    }

    static Activity_Collage openTemplate(int collageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Collage.class).putExtra("_CollageID", collageId);
        Activity_Collage editor = Robolectric.buildActivity(Activity_Collage.class, intent).setup().get();
        TestSupport.idle();
        return editor;
    }

    static File writePicture(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Double-taps the cell, picks Gallery and answers with the gallery's picture. */
    static void fillFromGallery(Activity_Collage editor, int cell, int color) throws Exception {
        GalleryProvider.picture = writePicture("gallery.png", TestSupport.solid(60, 40, color));
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        TestSupport.doubleTap(editor.imageViewList.get(cell));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(GalleryProvider.PICTURE));
        TestSupport.idle();
    }

    @Test
    public void buildsTheSquareCollageFromTheTemplatesCells() {
        Activity_Collage editor = openTemplate(3);
        RelativeLayout main = (RelativeLayout) editor.findViewById(R.id.main_rl_main);
        RelativeLayout collage = (RelativeLayout) main.getChildAt(0);
        assertEquals(4, collage.getChildCount());
        assertEquals(320, collage.getWidth());
        CustomImageView last = (CustomImageView) collage.getChildAt(3);
        assertEquals(163.2f, last.getX(), 0.01f);
        assertEquals(163.2f, last.getY(), 0.01f);
        assertEquals(153, last.getWidth());
    }

    @Test
    public void galleryPictureFillsTheCellAndItsCopyIsKept() throws Exception {
        Activity_Collage editor = openTemplate(1);
        fillFromGallery(editor, 1, Color.RED);
        Bitmap shown = ((BitmapDrawable) editor.imageViewList.get(1).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(1, 1));
        String path = editor.attributesList.get(1).get("ImagePath");
        assertTrue(new File(path).exists());
        assertEquals(Color.RED, android.graphics.BitmapFactory.decodeFile(path).getPixel(5, 5));
    }
}
