/*
 * Holds a table of financial figures: a list of titles, an item string, and rows of Item, each
 * with a title, a value and a description. Nothing in these classes sets the private fields, so
 * each stays null until a reflective reader such as Gson fills it from a key matching the field
 * name.
 */
package com.symetor.asia.network.model.market;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：    财务信息
 */
public class StockFinanceInformation implements Serializable {
    private List<Item> data;
    private String item;
    private List<String> titles;

    public List<Item> getData() {
        return data;
    }

    public String getItem() {
        return item;
    }

    public List<String> getTitles() {
        return titles;
    }

    public static class Item implements Serializable {
        private String desc;
        private String title;
        private String value;

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
