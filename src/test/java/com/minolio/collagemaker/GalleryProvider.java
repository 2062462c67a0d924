/*
 * Stands in for the media provider during tests: every query and file open serves the one file
 * held in the static picture field, whatever URI is asked for. Tests set that field before the app
 * reads the gallery; insert, delete and update change nothing.
 */
package com.minolio.collagemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's gallery, which Robolectric lacks: serves one picture file, with its path in the
 * DATA column as the media provider gives it.
 */
public class GalleryProvider extends ContentProvider {

    /**
     * A content URI that tests can hand to the app as the chosen gallery image.
     */
    public static final Uri PICTURE = Uri.parse("content://gallery.test/images/1");
    /**
     * Static and shared by every call; it must be set before query or openFile runs.
     */
    public static File picture;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, so every query returns exactly one row
        // holding the picture's absolute path.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{picture.getAbsolutePath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is opened read-only; a missing file makes this throw FileNotFoundException.
        return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The type is "image/png" for every URI.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
