package com.minolio.collagemaker.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the files of one extension in a folder, each as {"FilePath": absolute path}.
 */
public class CollageStorage {

    String fileExtension = "";

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    /**
     * In name order; empty when the folder is missing.
     */
    public ArrayList<JSONObject> getImageFiles(String folder) {
        ArrayList<JSONObject> images = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles gives null for a missing folder or one that cannot be read.
        if (files == null) {
            return images;
        }
        // File compares by path, which within one folder is name order.
        Arrays.sort(files);
        for (File file : files) {
            // Folders are skipped; endsWith is case-sensitive, so .PNG does not match .png.
            if (file.isFile() && file.getName().endsWith(fileExtension)) {
                try {
                    images.add(new JSONObject().put("FilePath", file.getAbsolutePath()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return images;
    }
}
