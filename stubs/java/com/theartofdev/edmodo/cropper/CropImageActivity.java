/*
 * Stand-in for the image cropper library's crop screen, which no registry here serves: it shows
 * nothing, crops the picture it is given to the middle 80% each way, writes the result as a PNG
 * in the cache folder and answers RESULT_OK with that file's Uri, or 204 with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Not a picture: " + getIntent().getData());
            }
            // The stub always keeps the middle 80%, so a 100-pixel width keeps columns 10 to 89,
            // while the library lets the user choose the area.
            int left = source.getWidth() / 10;
            int top = source.getHeight() / 10;
            Bitmap cropped = Bitmap.createBitmap(source, left, top, source.getWidth() - 2 * left, source.getHeight() - 2 * top);
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
