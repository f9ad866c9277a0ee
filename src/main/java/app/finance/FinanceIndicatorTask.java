/*
 * Turns a finance indicator response into an IndicatorResult and caches it, and separately handles
 * an upgrade-dialog ignore click. apply casts host to FinanceDataLoader and formats eight
 * main-index fields into a SparseArray keyed by FinanceFrame.fieldCodes. It then builds a
 * comparison chart entity from the cmpData series and close prices, and stores the result in
 * host.financeCache under cacheKey. call ignores host and passes only versionCode on as the
 * version to ignore. apply therefore works only on an instance built with the FinanceDataLoader
 * constructor.
 */
package app.finance;

import android.text.TextUtils;
import android.util.SparseArray;

import app.finance.model.IndicatorResult;
import app.hex.ParseUtils;
import app.rx.functions.ResultMapper;
import dialog.CallRunnable;
import cn.belnorex.graph.entity.FinanceCmpEntity;
import cn.belnorex.logger.Logs;

import com.symetor.asia.app.MainActivity;
import com.symetor.asia.base.BaseApp;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.FinanceIndicatorResp;

import upgradedialog.IgnoreVersionListener;

import java.util.Collections;
import java.util.List;

// Shared by the finance indicator mapper and the upgrade "ignore" click action.
public final class FinanceIndicatorTask implements ResultMapper, CallRunnable {

    /**
     * In call this is the version to ignore, and in apply it is the chart item type that picks
     * between percent and scaled units.
     */
    public final int versionCode;
    public final Object host;
    public final String cacheKey;

    public FinanceIndicatorTask(int versionCode, MainActivity host, String cacheKey) {
        this.versionCode = versionCode;
        this.host = host;
        this.cacheKey = cacheKey;
    }

    public FinanceIndicatorTask(FinanceDataLoader host, int index, int versionCode, String cacheKey) {
        this.host = host;
        this.versionCode = versionCode;
        this.cacheKey = cacheKey;
    }

    @Override
    public Object apply(Object result) {
        FinanceDataLoader host = (FinanceDataLoader) this.host;
        FinanceIndicatorResp resp = (FinanceIndicatorResp) result;

        // These empty defaults stay when mainIndex is null, so the result still carries a blank
        // currency, a blank period and an empty indicator map.
        String currency = "";
        String defPeriod = "";
        // codes needs at least eight entries, since position i is paired with a fixed field order
        // below (turnover first, debt-to-assets last).
        final int[] codes = FinanceFrame.fieldCodes;
        SparseArray<String> indicators;
        final FinanceIndicatorResp.MainIndexModel mainIndex = resp.mainIndex;
        if (mainIndex == null) {
            indicators = new SparseArray<>(0);
        } else {
            defPeriod = host.formatPeriod(mainIndex.yearEnd, mainIndex.reportType);
            currency = resp.mainIndex.currency;
            indicators = new SparseArray<>();
            indicators.put(codes[0], host.formatItem(codes[0], mainIndex.turnOver));
            indicators.put(codes[1], host.formatItem(codes[1], mainIndex.netAssetPs));
            indicators.put(codes[2], host.formatItem(codes[2], mainIndex.netProfit));
            indicators.put(codes[3], host.formatItem(codes[3], mainIndex.cashFlowPs));
            indicators.put(codes[4], host.formatItem(codes[4], mainIndex.grossIncomeRatio));
            indicators.put(codes[5], host.formatItem(codes[5], mainIndex.basicEps));
            indicators.put(codes[6], host.formatItem(codes[6], mainIndex.roeWeighted));
            indicators.put(codes[7], host.formatItem(codes[7], mainIndex.debtAssetsRatio));
        }

        final FinanceIndicatorResp.CmpDataModel dataModel = resp.cmpData;
        FinanceCmpEntity cmpEntity = new FinanceCmpEntity();
        if (dataModel != null) {
            cmpEntity.yoyText = host.activity.getString(R.string.market_the_same_compare);
            // itemType and idx both take versionCode, and idx then selects the unit rule.
            int idx = cmpEntity.itemType = versionCode;
            cmpEntity.cmpType = dataModel.cmpType;
            List<FinanceIndicatorResp.FinanceDataModel> dataList = dataModel.financeData;
            if (dataList != null && !dataList.isEmpty()) {
                // This reverses the response's own list in place, so points are added in reversed
                // order and the response object is changed.
                Collections.reverse(dataList);
                float min = dataList.get(0).value, max = min, value;
                for (FinanceIndicatorResp.FinanceDataModel data : dataList) {
                    value = data.value;
                    min = value < min ? value : min;
                    max = value > max ? value : max;
                }
                // max becomes the largest magnitude, so a negative series scales correctly: values
                // -500, 120 and 300 give min -500 and max 300, then max 500.
                max = Math.max(Math.abs(max), Math.abs(min));
                if (FinanceDataLoader.isPercentItem(idx)) {
                    cmpEntity.unit = "%";
                } else {
                    // Non-percent items take a suffix chosen from that magnitude, and scaleValue
                    // below divides every point against the same max.
                    cmpEntity.unit = host.getUnitSuffix(max);
                }
                for (FinanceIndicatorResp.FinanceDataModel data : dataList) {
                    String key = host.formatPeriod(data.yearEnd, data.reportType);
                    boolean hasValue = !TextUtils.isEmpty(data.cmpValue);
                    // A blank cmpValue gives 0 with hasValue false, so the point can show no
                    // comparison. Otherwise the ratio is scaled to a percentage, e.g. 0.125
                    // becomes 12.5.
                    float cmpValue = hasValue ? ParseUtils.parseFloatOr(data.cmpValue, 0) : 0;
                    cmpEntity.pointList.add(new FinanceCmpEntity.PointEntity(
                            key, host.scaleValue(data.value, max), cmpValue * 100f, hasValue, data.yearEnd));
                }
            }
            List<FinanceIndicatorResp.ClosePricesModel> priceList = dataModel.closePrices;
            if (priceList != null && !priceList.isEmpty()) {
                // Close prices are kept in response order, not reversed, with min and max seeded
                // from the first entry.
                FinanceIndicatorResp.ClosePricesModel price = priceList.get(0);
                float min = price.closePrice, max = min, value;
                for (FinanceIndicatorResp.ClosePricesModel data : priceList) {
                    value = data.closePrice;
                    min = value < min ? value : min;
                    max = value > max ? value : max;
                    cmpEntity.closePriceList.add(new FinanceCmpEntity.ClosePriceEntity(value, data.tradingDay));
                }
                cmpEntity.minClosePrice = min;
                cmpEntity.maxClosePrice = max;
            }
            // prepare runs only when cmpData exists, and with null cmpData the entity is returned
            // in its default state.
            cmpEntity.prepare();
        }

        IndicatorResult indicatorResult = new IndicatorResult(currency, defPeriod, indicators, cmpEntity);
        // The result is cached under cacheKey before it is returned, so later lookups with the
        // same key get this object.
        host.financeCache.put(cacheKey, indicatorResult);

        return indicatorResult;
    }

    /**
     * Only versionCode reaches IgnoreVersionListener here, and neither host nor cacheKey is passed
     * on; the click is then logged.
     */
    @Override
    public void call() {
        // Stores the ignored version, marks the prompt dismissed and clears the request state for
        // cacheKey.
        // 忽略; the upgrade dialog's own "don't notify again" action (it closes the dialog itself)
        new IgnoreVersionListener(versionCode).call();
        // 监控
        Logs.facade.info("App upgrade btn click");
    }
}
