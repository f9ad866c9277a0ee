package app.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart data sets (K-line series, time-share range): the list of entries the graph
 * draws, read as a() (the list), b(i) (entry i) and c() (entry count).
 */
public abstract class SeriesData {
    /** The entries; replaced by the graph when new data arrives. */
    public List a = new ArrayList();
    public final int kind;

    public SeriesData(int kind) {
        this.kind = kind;
    }

    public List a() {
        return a;
    }

    public Object b(int index) {
        return a.get(index);
    }

    /** 0 while the graph holds no list (a graph is given null until its data arrives). */
    public int c() {
        return a == null ? 0 : a.size();
    }

    // The renderers' names for the same three reads.
    public List getEntities() {
        return a;
    }

    public List getItems() {
        return a;
    }

    public Object getEntry(int index) {
        return a.get(index);
    }

    public Object entityAt(int index) {
        return a.get(index);
    }

    public int size() {
        return c();
    }

    public int getCount() {
        return c();
    }
}
