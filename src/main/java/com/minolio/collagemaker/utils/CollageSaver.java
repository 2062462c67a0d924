package com.minolio.collagemaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes collages and cell pictures as PNG files.
 */
public class CollageSaver {

    Context context;

    public CollageSaver(Context context) {
        this.context = context;
    }

    /**
     * Saves into SquareCollage/Collage on external storage, the folder the saved-images tab lists.
     */
    public void saveImage(Bitmap bitmap, String name) {
        writePng(bitmap, imageFile(name));
    }

    /**
     * The file that saveImage writes for this name.
     */
    public File imageFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "SquareCollage/Collage/" + name + ".png");
    }

    /**
     * Saves under a new unique name in the app's own files, which last as long as the app does,
     * and returns the file's absolute path; edit collages keep that path.
     */
    public String saveTempImage(Bitmap bitmap) {
        File folder = new File(context.getFilesDir(), "CollageImages");
        try {
            // A failed mkdirs is caught below: createTempFile throws IOException when the folder
            // is missing.
            folder.mkdirs();
            // Picks a name not yet in the folder, IMG_ plus generated digits; nothing deletes it
            // later.
            File file = File.createTempFile("IMG_", ".png", folder);
            writePng(bitmap, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Unchecked, so callers never get a null path to handle.
            throw new RuntimeException(e);
        }
    }

    private void writePng(Bitmap bitmap, File file) {
        // saveImage's folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
