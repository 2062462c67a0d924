package com.minolio.collagemaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads pictures and folder listings from the app's assets.
 */
public class AssetImageLoader {

    public Bitmap getBitmapFromAsset(Context context, String path) throws IOException {
        InputStream stream = context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * File names in name order, so a list index (such as the background's "img_N") always names
     * the same file.
     */
    public List<String> listAssetFiles(Context context, String folder) throws IOException {
        List<String> names = new ArrayList<>(Arrays.asList(context.getAssets().list(folder)));
        // AssetManager.list promises no order, hence the sort.
        Collections.sort(names);
        return names;
    }
}
