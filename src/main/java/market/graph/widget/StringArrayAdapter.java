/*
 * Wheel adapter over a fixed String array: it returns items by index and reports the array length
 * as the count.
 */
package market.graph.widget;

import cn.belnorex.ui.core.wheel.base.BaseWheelAdapter;

public final class StringArrayAdapter extends BaseWheelAdapter {

    public final String[] items;

    public StringArrayAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return items[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    // Matches by reference; falls back to the first item when nothing matches.
    @Override
    public int indexOf(Object o) {
        for (int i = 0; i < items.length; ++i) {
            if (o == items[i]) {
                return i;
            }
        }
        return 0;
    }

}
