/*
 * Stand-in for the image cropper library's CropImageView, which no registry here serves: only the
 * Guidelines option that the filter screen passes to CropImage's builder.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * Only ON is defined here, while the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }
}
