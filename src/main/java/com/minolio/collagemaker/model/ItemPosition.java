/*
 * Holds one integer position with a getter and a setter.
 */
package com.minolio.collagemaker.model;

public class ItemPosition {
    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
