/*
 * Converts K-line network responses into chart entities and formats single chart points for
 * display. toKLineEntities reads the non-null items from the last index down to the first, so the
 * output runs in the reverse of the response order. Each point's rise is its close minus the
 * previous point's close. The first point is measured against a seed price: the IPO price or the
 * last item's open for short lists, or the last item's close for lists of 1000 or more, where that
 * seeding item is then left out. buildQuoteItems turns one entity into label, value and colour
 * rows and uses getUnitSuffix for the volume unit, while formatPrice picks the number of fraction
 * digits from security type and market; all methods are static and keep no state.
 */
package app.barcode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.logger.Logs;

import app.helper.NumberFormats;
import app.hex.ListUtils;
import app.hex.NumberFormatUtils;
import app.hex.ParseUtils;
import app.hex.StringUtils;
import app.trade.GraphDetailAdapter;
import app.widget.AppLanguage;
import com.symetor.asia.market.R;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.network.model.market.KLineItem;
import com.symetor.asia.network.model.market.KLineResp;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import theme.ThemeColors;
import stock.colors.StockColorUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * k线数据的帮助类
 */
public final class KLineDataHelper {

    /**
     * 格式化价格
     *
     * @param securityBasicInfo 构造价格格式的依据
     * @param value             价格值
     * @param displaySign       是否显示符号
     * @return 格式化之后的价格
     */
    public static String formatPrice(SecurityBasicInfo securityBasicInfo, double value, boolean displaySign) {
        // The first matching branch decides the digit count, so the type check runs before the
        // market checks: a type-two security in the Hong Kong market gets 2 digits, not 3.
        int maximumFraction;
        if (securityBasicInfo == null) {
            // Without security info there is no rule for digits, so the placeholder is returned
            // before any formatting.
            return "--";
        }
        // The value is narrowed to float once, and both the US threshold test and the formatter
        // use this narrowed value.
        float floatValue = (float) value;
        if (MarketUtils.isTypeTwo(securityBasicInfo.getSecurityType())) {
            maximumFraction = 2;
        } else if (MarketUtils.isHongKongMarket(securityBasicInfo.marketCode)) {
            maximumFraction = 3;
        } else if (MarketUtils.isMainlandMarket(securityBasicInfo.marketCode)) {
            // In the mainland market only type code "010101" gets 2 digits; every other type code
            // gets 3.
            maximumFraction = "010101".equals(securityBasicInfo.getSecurityType()) ? 2 : 3;
        } else if (MarketUtils.isUsMarket(securityBasicInfo.marketCode)) {
            // Magnitude decides: 12.5 or -1.0 gives 2 digits, while 0.85 or -0.5 gives 3.
            maximumFraction = Float.compare(Math.abs(floatValue), 1.0f) >= 0 ? 2 : 3;
        } else {
            maximumFraction = 3;
        }
        return NumberFormats.formatFloat(floatValue, maximumFraction, displaySign);
    }

    /**
     * K线点的报价列表
     *
     * @param context       上下文
     * @param entity        K线点
     * @param isCandleChart 是否显示收盘价、成交量及成交额
     * @param basicInfo     证券基本信息
     * @return 报价信息列表
     */
    public static ArrayList<GraphDetailAdapter.GraphDetailItem> buildQuoteItems(@NonNull Context context,
                                                                                @Nullable KLineEntity entity,
                                                                                boolean isCandleChart,
                                                                                @NonNull SecurityBasicInfo basicInfo) {
        ArrayList<GraphDetailAdapter.GraphDetailItem> list = new ArrayList<>();
        if(entity != null) {
            // The cast to long drops any fractional part of the count, and the unit suffix is
            // appended only to the volume text, not to the amount.
            String countText = NumberFormats.formatLongAmount(context, (long) entity.quotedCount) + getUnitSuffix(context, basicInfo);
            String amountText = NumberFormats.formatLongAmount(context, (long) entity.quotedAmount);
            BigDecimal quotedPrice = null;
            try {
                // BigDecimal.valueOf throws NumberFormatException for NaN or infinite doubles; the
                // catch leaves quotedPrice null so that the text falls back to the placeholder.
                quotedPrice = BigDecimal.valueOf(entity.quotedPrice);
            } catch (NumberFormatException e) {
                // 非有限数值时显示 "--"
            }
            // A finite price is always shown with 2 decimals here, whatever the market, unlike
            // formatPrice.
            String priceText = quotedPrice == null ? "--" : NumberFormatUtils.formatBigDecimal(quotedPrice, 2);
            int defaultTextColor = ContextCompat.getColor(context, ThemeColors.getDefaultColor());
            if (isCandleChart) {
                // Double.compare yields a negative, zero or positive value, so the price colour
                // follows the sign of changeValue; a zero change gets the neutral choice of
                // getChangeTextColor.
                int changeTextColor = StockColorUtil.getChangeTextColor(Double.compare(entity.changeValue, 0.0), context);
                list.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_closed_price_text), priceText, changeTextColor));
                list.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_closed_vol_text), countText, defaultTextColor));
                list.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_closed_turnover_text), amountText, defaultTextColor));
            } else {
                // Other charts show a single volume row whose label joins two strings.
                list.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_closed) + context.getString(R.string.market_closed_vol), countText, defaultTextColor));
            }
        }
        // A null entity yields an empty, mutable list rather than null.
        return list;
    }

    /**
     * The checks run in order: English gives no suffix at all, type "070102" gets the yuan unit,
     * mainland trading gets the hand unit, and Hong Kong, US or type "010106" get the share unit;
     * anything else gets an empty suffix.
     */
    public static String getUnitSuffix(@NonNull Context context, @NonNull SecurityBasicInfo securityBasicInfo) {
        if(AppLanguage.isEnglish()) {
            return "";
        }
        if ("070102".equals(securityBasicInfo.getSecurityType())) {
            return context.getString(R.string.market_yuan);
        }
        if (MarketUtils.isMainlandTrading(securityBasicInfo.marketCode, securityBasicInfo.getSecurityType())) {
            return context.getString(R.string.market_hand);
        }
        return (MarketUtils.isHongKongMarket(securityBasicInfo.marketCode) || MarketUtils.isUsMarket(securityBasicInfo.marketCode) || "010106".equals(securityBasicInfo.getSecurityType())) ? context.getString(R.string.resource_stock_unit_no_en) : "";
    }

    /**
     * 将 {@link KLineResp} 转换为 {@link KLineEntity}
     *
     * @param resp        K线网络返回
     * @param isCandleNet 是否将成交量除以100
     * @return 经过转化后的k线数据
     */
    public static List<KLineEntity> toKLineEntities(KLineResp resp, boolean isCandleNet) {
        // A null response gives an immutable empty list, so callers must not add to the result.
        if (resp == null) return Collections.emptyList();
        // Nulls are removed before any indexing, so every index below points at a real item and
        // size counts only non-null items.
        List<KLineItem> kLineItems = ListUtils.removeNulls(resp.getAllData());
        if (kLineItems.isEmpty()) return Collections.emptyList();

        int size = kLineItems.size();
        int startIndex = size - 1;
        double lastPrice;
        // With fewer than 1000 items every item becomes a point. With 1000 or more, the last item
        // only seeds lastPrice and startIndex drops by one, so for 1000 items the output holds 999
        // points.
        if (size < 1000) {
            // 判断是否有IPO的价格, 如果IPO的价格为-1则使用列表最后一条的开盘价格
            if (Double.compare(-1.0, ParseUtils.parseDoubleOr(resp.getIpoPrice(), 0.0)) != 0) {
                lastPrice = ParseUtils.parseDoubleOr(resp.getIpoPrice(), 0.0);
            } else {
                Logs.Companion.error("there is no IPO price, use openPrice", new Object[0]);
                lastPrice = ParseUtils.parseDoubleOr(kLineItems.get(startIndex).getOpenPrice(), 0.0);
            }
        } else {
            lastPrice = ParseUtils.parseDoubleOr(kLineItems.get(startIndex).getLastPrice(), 0.0);
            startIndex--;
        }

        // The capacity equals the number of points the loop adds, which is startIndex + 1.
        List<KLineEntity> ret = new ArrayList<>(startIndex + 1);

        String lastMonth = null;
        for (int i = startIndex; i >= 0; i--) {
            KLineItem temp = kLineItems.get(i);
            double max = ParseUtils.parseDoubleOr(temp.getHighestPrice(), 0.0);
            double min = ParseUtils.parseDoubleOr(temp.getLowestPrice(), 0.0);
            double open = ParseUtils.parseDoubleOr(temp.getOpenPrice(), 0.0);
            double close = ParseUtils.parseDoubleOr(temp.getLastPrice(), 0.0);
            // rise uses the previous point's close, and lastPrice is only moved to this close
            // afterwards; swapping these two lines would make every rise 0.
            double rise = close - lastPrice;
            lastPrice = ParseUtils.parseDoubleOr(temp.getLastPrice(), 0.0);
            double vol = ParseUtils.parseDoubleOr(temp.getVolume(), 0.0);
            double quotedCount = ParseUtils.parseDoubleOr(temp.getQuotedCount(), 0.0);
            double quotedAmount = ParseUtils.parseDoubleOr(temp.getQuotedAmount(), 0.0);
            double quotedPrice = ParseUtils.parseDoubleOr(temp.getQuotedPrice(), 0.0);

            if (isCandleNet) {
                // Floating-point division keeps the fraction: 12345 becomes 123.45.
                vol = vol / 100;
            }
            boolean isNewYear;
            // kDate is preferred, and date is used only when kDate is empty.
            String date = StringUtils.toStringOrEmpty(temp.getKDate());
            if (TextUtils.isEmpty(date)) {
                date = StringUtils.toStringOrEmpty(temp.getDate());
            }
            // Only dates of at least 8 characters take part. Their first 6 characters form the
            // key, and the flag is set when the key differs from the last key seen, which includes
            // the first dated point because lastMonth starts null.
            if (!TextUtils.isEmpty(date) && date.length() >= 8) {
                String month = date.substring(0, 6);
                if (!month.equals(lastMonth)) {
                    lastMonth = month;
                    isNewYear = true;
                } else {
                    isNewYear = false;
                }
            } else {
                // Short or empty dates leave lastMonth unchanged, so they do not break the
                // comparison between the dated points around them.
                isNewYear = false;
            }
            ret.add(new KLineEntity(isNewYear, date, max, min, open, close, rise, vol, quotedCount, quotedAmount, quotedPrice, ""));
        }
        return ret;
    }

}
