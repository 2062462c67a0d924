/*
 * Feeds an expandable list from a list of CollageGroup objects. Each group row shows its group's
 * title, and each child row shows the index of one CellIndex from that group's items. The base
 * class asks for children through getRealChildrenCount and getRealChildView, while group rows come
 * from getGroupView. All of these look up data by position in the shared groups list, through
 * getGroup and getChild.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolio.collagemaker.CustomControls.expandable.ExpandableListAdapterBase;
import com.minolio.collagemaker.R;
import com.minolio.collagemaker.model.CellIndex;
import com.minolio.collagemaker.model.CollageGroup;

import java.util.ArrayList;

public class CollageExpandableAdapter extends ExpandableListAdapterBase {
    private Context context;
    private ArrayList<CollageGroup> groups;
    Typeface iconTypeface;
    public CollageExpandableAdapter(Context context, ArrayList<CollageGroup> groups) {
        this.context   = context;
        this.groups    = groups;
        // The font is read from the app's assets once, when the adapter is built, rather than once
        // per row.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    }
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // getChild returns the item as a plain Object, so it is cast back to CellIndex here.
        CellIndex cell = (CellIndex) getChild(groupPosition, childPosition);

        // A new row is inflated only when the list offers no recycled view; a recycled row keeps
        // its layout, and only its text is replaced below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exp_child_item, null);
        }
        TextView tvChild = (TextView) convertView.findViewById(R.id.group_content);
        tvChild.setText(cell.getIndex());
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position within its group, so the third child of any group has id 2.
        return childPosition;
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        // A group's id is its position in groups, so the first group has id 0.
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CollageGroup group = (CollageGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.exp_group_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        tv.setText(group.getTitle());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
