package app.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart data sets (K-line series, time-share range): the list of entries the graph
 * draws, read as entryList() (the list), entryAt(i) (entry i) and entryCount() (entry count).
 */
public abstract class SeriesData {
    /** The entries; replaced by the graph when new data arrives. */
    public List dataList = new ArrayList();
    public final int kind;

    public SeriesData(int kind) {
        this.kind = kind;
    }

    public List entryList() {
        return dataList;
    }

    public Object entryAt(int index) {
        return dataList.get(index);
    }

    /** 0 while the graph holds no list (a graph is given null until its data arrives). */
    public int entryCount() {
        return dataList == null ? 0 : dataList.size();
    }

    // The renderers' names for the same three reads.
    public List getEntities() {
        return dataList;
    }

    public List getItems() {
        return dataList;
    }

    public Object getEntry(int index) {
        return dataList.get(index);
    }

    public Object entityAt(int index) {
        return dataList.get(index);
    }

    public int size() {
        return entryCount();
    }

    public int getCount() {
        return entryCount();
    }
}
