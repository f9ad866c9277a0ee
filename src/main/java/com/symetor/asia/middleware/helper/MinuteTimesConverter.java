/*
 * Turns a list of MinuteKBean into TimesEntity points for a time-share chart, walking the beans
 * from last to first. Each bean pairs a quote, which supplies the date and previous close, with a
 * list of per-minute points. For each point the code derives the price change against the previous
 * close, plus per-minute volume and amount taken as differences of successive values. Beans that
 * are null, have no quote, or have no points are skipped.
 */
package com.symetor.asia.middleware.helper;

import cn.belnorex.graph.entity.TimesEntity;

import com.symetor.asia.network.model.market.MinuteKBean;

import app.hex.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public final class MinuteTimesConverter {
    public static ArrayList<TimesEntity> toTimesEntities(List<MinuteKBean> minutes, boolean isOverseas, boolean isA_SH_SZ) {
        ArrayList<TimesEntity> toList = new ArrayList<>();

        //时分数据是倒叙的，要把它转正序
        int start = minutes.size() - 1;
        // -1 marks the previous close as not yet found. Once set from the first usable bean's
        // quote, it is not read again, so every later bean is measured against the same base.
        float preClose = -1f;
        for (int i = start; i >= 0; i--) {
            MinuteKBean minuteK = minutes.get(i);

            if(null == minuteK || null == minuteK.getAllData() || minuteK.getQuote() == null || minuteK.getAllData().isEmpty()) {
                continue;
            }

            if (preClose < 0) {
                preClose = ParseUtils.parseFloatOr(minuteK.getQuote().getPrevClosePrice(), 0);
            }

            StringBuilder stringBuilder = new StringBuilder();

            List<MinuteKBean.MarketBaseResp> allData = minuteK.getAllData();
            MinuteKBean.MarketBaseResp preMbr = null;
            int sum = allData.size();


            // If the quote gives no positive previous close, the first positive last price in this
            // bean is used instead; if none is found, preClose stays 0 and change comes out 0.
            if (preClose <= 0) {
                for(int k = 0; k < sum; k++) {
                    MinuteKBean.MarketBaseResp mbr = allData.get(k);
                    float price = ParseUtils.parseFloatOr(mbr.getLastPrice(), 0);
                    if (price > 0) {
                        preClose = price;
                        break;
                    }
                }
            }

            for (int j = 0; j < sum; j++) {
                MinuteKBean.MarketBaseResp mbr = minuteK.getAllData().get(j);

                float price = ParseUtils.parseFloatOr(mbr.getLastPrice(), 0);
                float change = Float.compare(preClose, 0) == 0 ? 0 : price - preClose;

                double volume = 0;
                // The first point of each bean takes its volume as-is, and later points take the
                // rise over the previous point, or 0 when there is no rise. For example, volumes
                // "1000" then "1500" give 1000 and then 500.
                if (null == preMbr) {
                    volume = ParseUtils.parseDoubleOr(mbr.getVolume(), 0);
                } else if (ParseUtils.parseDoubleOr(mbr.getVolume(), 0) > ParseUtils.parseDoubleOr(preMbr.getVolume(), 0)) {
                    volume = ParseUtils.parseDoubleOr(mbr.getVolume(), 0) - ParseUtils.parseDoubleOr(preMbr.getVolume(), 0);
                }
                // For A-share data the volume is divided by 100, so a rise of 500 becomes 5.
                if (isA_SH_SZ) {
                    volume = volume / 100;
                }

                // -1 stands for a missing or unparseable average price.
                float avg = ParseUtils.parseFloatOr(mbr.getAveragePrice(), -1);

                String cAmount = mbr.getAmount();

                // Like volume, amount is the raw value for a bean's first point and the difference
                // from the previous point after that.
                double amount = 0;
                if (null == preMbr) {
                    amount = ParseUtils.parseDoubleOr(cAmount, 0);
                } else {
                    amount = ParseUtils.parseDoubleOr(cAmount, 0) - ParseUtils.parseDoubleOr(preMbr.getAmount(), 0);
                }

                // preMbr is reset to null for each bean, so differences are never taken across two
                // beans.
                preMbr = mbr;

                // 时间 分时
                stringBuilder.setLength(0);
                stringBuilder.append(mbr.getMinuteHourTime());
                // Puts a colon before the last two digits, so "930" becomes "9:30" and "1130"
                // becomes "11:30"; values of two characters or fewer are left unchanged.
                if (stringBuilder.length() > 2) {
                    stringBuilder.insert(stringBuilder.length() - 2, ":");
                }
                String cTime = stringBuilder.toString();

                // 日期
                stringBuilder.setLength(0);
                stringBuilder.append(minuteK.getQuote().getDate());
                // An eight-character date in yyyyMMdd form becomes yyyy-MM-dd. The second insert
                // is at 7 because the first dash has already shifted the text by one; any other
                // length is kept as-is.
                if (stringBuilder.length() == 8) {
                    stringBuilder.insert(4, "-").insert(7, "-");
                }
                String cDate = stringBuilder.toString();

                // The last TimesEntity value is the amount difference for overseas data and the
                // volume difference otherwise.
                amount = isOverseas ? amount : volume;

                toList.add(new TimesEntity(cDate, cTime, price, change, avg, amount));
            }
        }

        return toList;
    }


}
