/*
 * Records, as index and value pairs, the points where a series stops rising.
 */
package cn.belnorex.graph.helper;

import android.util.Pair;

import java.util.ArrayList;

public final class ExtremaTracker {

    public ArrayList<Pair<Integer, Double>> extrema = new ArrayList<>();
    public boolean rising = false;

    /**
     * Called once per step with consecutive values. For 1, 3, 2 a pair (index, 2) is added,
     * holding curr rather than the peak prev; equal values count as not rising.
     */
    public final void track(int index, double prev, double curr) {
        if (prev < curr) {
            rising = true;
        } else {
            // falling
            if (rising) {
                extrema.add(Pair.create(index, curr));
            }
            rising = false;
        }
    }

    /**
     * Replaces the list instead of clearing it, so a list fetched earlier keeps its entries.
     */
    public final void reset() {
        rising = false;
        extrema = new ArrayList<>();
    }
}
