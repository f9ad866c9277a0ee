/*
 * Models the financial table of a security summary: row titles on the left, and columns of values
 * on the right. Each column has an Index of year and period plus its data cells. Both lists start
 * empty and the getters return the live lists, so callers can fill a column through addItem.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 「证券摘要」的财务数据集合
 */
public class FinanceDetailData implements Serializable {

    /**
     * 左边栏目
     */
    @SerializedName("left_title")
    private ArrayList<Item> leftTitle = new ArrayList<>();

    /**
     * 右边数据
     */
    @SerializedName("all_data")
    private ArrayList<DataItem> rightData = new ArrayList<>();

    public ArrayList<Item> getLeftTitle() {
        return leftTitle;
    }

    public ArrayList<DataItem> getRightData() {
        return rightData;
    }

    public static class Item implements Serializable {

        /**
         * 标题内容
         */
        @SerializedName("title")
        private String title = "";

        /**
         * 层级
         */
        @SerializedName("level")
        private Integer level = 0;

        /**
         * 高亮
         */
        @SerializedName("highlight")
        private Integer highlight = level;

        /**
         * highlight is initialised from level while level still holds 0, so it starts at 0 and
         * does not follow a level parsed later. A missing "highlight" key therefore reads as 0.
         */
        public Integer getHighlight() {
            return highlight;
        }

        public Integer getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class DataItem implements Serializable {

        /**
         * 标签
         */
        @SerializedName("index")
        private Index index = new Index();

        /**
         * 数据
         */
        @SerializedName("data")
        private ArrayList<Data> data = new ArrayList<>();

        /**
         * 添加一条数据，{@link Data}
         *
         * @param data 数据
         */
        public void addItem(Data data) {
            // Appends to the same live list that getData returns. ArrayList also accepts null as
            // an entry.
            this.data.add(data);
        }

        public ArrayList<Data> getData() {
            return data;
        }

        public Index getIndex() {
            return index;
        }
    }

    /**
     * 数据
     */
    public static class Data implements Serializable {

        /**
         * 当前报告期
         */
        @SerializedName("current")
        private String current = "";

        /**
         * 值
         */
        @SerializedName("value")
        private String value;

        /**
         * 颜色
         */
        private int color;

        /**
         * Colour defaults to 0, and current keeps its "" initializer on this path.
         */
        public Data(String value) {
            this(value, 0);
        }

        public Data(String value, int color) {
            this.value = value;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public String getCurrent() {
            return current;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 标签
     */
    public static class Index implements Serializable {

        /**
         * 年
         */
        @SerializedName("year")
        private Integer year = 0;

        /**
         * 统计期间
         */
        @SerializedName("duration")
        private Integer duration = year;

        /**
         * Concatenates text, not numbers: year 2020 with duration 4 gives "20194", the flag for
         * the same period one year earlier. Like highlight, duration starts at 0, taken from
         * year's initial value.
         */
        public String getNextFlag() {
            return "" + (year - 1) + duration;
        }

        /**
         * Same form for the current year, for example "20204". The two flags differ only in the
         * year part.
         */
        public String getNowFlag() {
            return "" + year + duration;
        }
    }
}
