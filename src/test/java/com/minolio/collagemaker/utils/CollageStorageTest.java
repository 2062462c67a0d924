/*
 * Checks that CollageStorage.getImageFiles returns one JSON object for each file ending in the set
 * extension, with its absolute path under FilePath. It also checks that a folder that does not
 * exist gives an empty list.
 */
package com.minolio.collagemaker.utils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollageStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsOnlyFilesWithTheExtensionAndNothingForAMissingFolder() throws Exception {
        folder.newFile("b.png");
        folder.newFile("a.png");
        folder.newFile("notes.txt");
        // A folder whose name ends in .png must not count, which keeps the expected size at 2.
        folder.newFolder("more.png");
        CollageStorage storage = new CollageStorage();
        storage.setFileExtension(".png");
        ArrayList<JSONObject> images = storage.getImageFiles(folder.getRoot().getPath());
        assertEquals(2, images.size());
        // a.png was made after b.png, yet it must come first.
        assertEquals(new File(folder.getRoot(), "a.png").getAbsolutePath(), images.get(0).getString("FilePath"));
        assertTrue(storage.getImageFiles(new File(folder.getRoot(), "none").getPath()).isEmpty());
    }
}
