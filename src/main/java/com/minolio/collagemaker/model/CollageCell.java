/*
 * Plain holder for one collage cell: an id and its position and size.
 */
package com.minolio.collagemaker.model;

public class CollageCell {
    int cellId;
    /**
     * The fragments read x, y, width and height as percentages of the preview side, so 50 means
     * halfway across.
     */
    float x;
    float y;
    float width;
    float height;

    public int getCellId() {
        return cellId;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public float getX() {
        return x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }
}
