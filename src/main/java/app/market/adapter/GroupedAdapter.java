/*
 * Flattens a single group into list rows: row 0 is the group header and each later row is a child.
 * locatePosition turns a row number into a group index and a child index and stores them in the
 * shared positions array. getItem, getItemViewType and getView read that array straight after
 * calling it, so each call overwrites the previous result.
 */
package app.market.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import grouped.GroupedDataSource;

public abstract class GroupedAdapter extends BaseAdapter implements GroupedDataSource
{

    //当前位置：组下标和子项下标（组头为-1）
    public final int[] positions = {0,0};

    /**
     * With groupCount fixed at 1, the loop runs once; e.g. with 5 children, position 0 gives
     * remaining -6 and childIndex -1 (the header), and position 3 gives childIndex 2.
     */
    public final void locatePosition(int position)
    {
        int groupCount = 1;
        int groupIndex = 0, childIndex = 0, offset = 0;
        int remaining = position;
        for (; groupIndex < groupCount; groupIndex++)
        {
            int dataSize = getChildCount() + 1;
            remaining -= dataSize;
            if (remaining < 0)
                break;
            offset += dataSize;
        }
        childIndex = position - offset - 1;
        positions[0] = groupIndex;
        positions[1] = childIndex;
    }

    @Override
    public final int getCount()
    {
        return getChildCount() + 1;
    }

    @Override
    public final Object getItem(int position)
    {
        locatePosition(position);
        int groupIndex = positions[0], childIndex = positions[1];
        return childIndex < 0 ? getGroup(groupIndex) : getChild(groupIndex, childIndex);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getItemViewType(int position)
    {
        locatePosition(position);
        int groupIndex = positions[0], childIndex = positions[1];
        return childIndex < 0 ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        locatePosition(position);
        int groupIndex = positions[0], childIndex = positions[1];
        return childIndex < 0 ? getGroupView(convertView) : getChildView(groupIndex, childIndex, convertView);

    }

    /**
     * 类型个数
     */
    @Override
    public final int getViewTypeCount()
    {
        return 2;
    }
}
