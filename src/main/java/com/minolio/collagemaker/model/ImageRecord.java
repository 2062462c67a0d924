/*
 * Holds a count and a label.
 */
package com.minolio.collagemaker.model;

public class ImageRecord {
    int count;

    String label;

    /**
     * The label can be set but has no getter in this type.
     */
    public void setLabel(String label) {
        this.label = label;

    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
