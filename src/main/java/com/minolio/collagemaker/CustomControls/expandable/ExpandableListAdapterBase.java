/*
 * Subclasses supply children through the two abstract methods. The framework's getChildrenCount
 * and getChildView are final here and pass each call unchanged to those methods, so a subclass
 * cannot replace them directly.
 */
package com.minolio.collagemaker.CustomControls.expandable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An ExpandableListAdapter whose subclasses give their children through getRealChildrenCount and
 * getRealChildView.
 */
public abstract class ExpandableListAdapterBase extends BaseExpandableListAdapter {

    public abstract int getRealChildrenCount(int groupPosition);

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    /**
     * Because this is final, a subclass that declared its own getChildrenCount would not compile;
     * child counts must come from getRealChildrenCount.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        return getRealChildrenCount(groupPosition);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
}
