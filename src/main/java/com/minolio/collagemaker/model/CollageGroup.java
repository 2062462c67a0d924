/*
 * Groups a title with a list of CellIndex items.
 */
package com.minolio.collagemaker.model;

import java.util.ArrayList;

public class CollageGroup {
    private String title;

    private ArrayList<CellIndex> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getItems.
     */
    public void setItems(ArrayList<CellIndex> items) {
        this.items = items;
    }

    public ArrayList<CellIndex> getItems() {
        return items;
    }
}
