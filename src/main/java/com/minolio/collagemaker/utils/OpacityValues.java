package com.minolio.collagemaker.utils;

/**
 * The database file shared by the template and edit-collage helpers, and the opacity of the light
 * and texture overlays on the filter screen.
 */
public class OpacityValues {
    /**
     * Both helpers open this one file, so renaming it leaves earlier data behind.
     */
    public static final String DATABASE_NAME = "CollageMaker.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * Alpha runs from 0, clear, to 1, opaque.
     */
    public static final float lightAlpha = 0.6f;
    public static final float textureAlpha = 0.4f;
}
