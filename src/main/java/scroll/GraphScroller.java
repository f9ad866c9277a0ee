package scroll;

import android.content.Context;
import android.widget.Scroller;

/**
 * The chart's fling scroller: a Scroller that also remembers the last x it reported (so each
 * frame moves the chart by the difference) and whether a fling is running.
 */
public class GraphScroller extends Scroller {
    public int lastX;
    public boolean flinging;

    public GraphScroller(Context context) {
        super(context);
    }
}
