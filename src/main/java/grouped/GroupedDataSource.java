package grouped;

import android.view.View;

/**
 * Data of a list made of one group header followed by its children (app.market.adapter.GroupedAdapter
 * flattens it for a ListView).
 */
public interface GroupedDataSource {
    int getChildCount();

    Object getGroup(int groupIndex);

    Object getChild(int groupIndex, int childIndex);

    View getGroupView(View convertView);

    View getChildView(int groupIndex, int childIndex, View convertView);

    boolean isEmpty();
}
