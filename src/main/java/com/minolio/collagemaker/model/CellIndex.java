/*
 * Holds one integer index with a getter and a setter.
 */
package com.minolio.collagemaker.model;

public class CellIndex {
    int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
