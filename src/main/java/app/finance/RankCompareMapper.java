/*
 * Turns a compare response into an IndicatorGroup of rank rows plus a title, and stores it in the
 * loader's compareCache under the cache key. An industry-average row is put first. Every value is
 * scaled against the largest absolute value to give a bar percentage, and each value is formatted
 * through the loader, either with its own unit suffix or against the shared maximum. The title
 * joins the report year, the report type name and the code, and in one case a shared unit suffix.
 * A missing or empty ranks list gives an empty row list with an empty title.
 */
package app.finance;

import android.content.Context;
import android.text.TextUtils;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.FinanceCompareResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.rx.functions.ResultMapper;
import app.finance.model.IndicatorGroup;
import app.hex.ParseUtils;
import app.hex.StringUtils;

public final class RankCompareMapper implements ResultMapper {
    public final FinanceDataLoader presenter;
    public final int reportMode;
    public final String code;
    public final String cache;

    public RankCompareMapper(FinanceDataLoader financeDataLoader, int reportMode, String code, String cache) {
        this.presenter = financeDataLoader;
        this.reportMode = reportMode;
        this.code = code;
        this.cache = cache;
    }

    @Override
    public final Object apply(Object obj) {
        FinanceCompareResp financeCompareResp = (FinanceCompareResp) obj;
        List<CompareRankAdapter.RankItem> list;
        FinanceDataLoader dataLoader = this.presenter;
        boolean largeUnit = dataLoader.isLargeUnit;
        Context context = dataLoader.activity;
        List<FinanceCompareResp.RanksModel> ranks = financeCompareResp.ranks;
        String title = "";
        if (ranks == null || ranks.isEmpty()) {
            Object[] logArgs = new Object[0];
            Logs.LogWriter.info("finance compare ranks list is empty", logArgs);
            list = Collections.emptyList();
        } else {
            // The average row is inserted into the response's own list, so the response object
            // also carries the extra row afterwards.
            List<FinanceCompareResp.RanksModel> rankList = financeCompareResp.ranks;
            // the industry average is shown as the first row
            rankList.add(0, new FinanceCompareResp.RanksModel(-1, context.getString(R.string.market_average_industry), financeCompareResp.avgValue, "", ""));
            ArrayList<CompareRankAdapter.RankItem> arrayList = new ArrayList<>(rankList.size() + 1);
            // Each value is parsed with 0.0f passed as the fallback to parseFloatOr.
            float[] values = new float[rankList.size()];
            for (int i = 0; i < rankList.size(); i++) {
                values[i] = ParseUtils.parseFloatOr(rankList.get(i).value, 0.0f);
            }
            // The largest absolute value over all rows, including the average row, becomes the 100
            // mark. For example, values 5, -20 and 10 give abs 20, and the bars come out as 25,
            // -100 and 50 after the int cast.
            float abs = Math.abs(values[0]);
            for (int i = 0; i < rankList.size(); i++) {
                float absValue = Math.abs(values[i]);
                if (absValue > abs) {
                    abs = absValue;
                }
            }
            int reportMode = this.reportMode;
            boolean percentItem = FinanceDataLoader.isPercentItem(reportMode);
            for (FinanceCompareResp.RanksModel ranksModel : rankList) {
                int progress = 0;
                String valueText;
                // A row with no value shows the unpublished text and keeps a progress of 0.
                if (TextUtils.isEmpty(ranksModel.value)) {
                    valueText = context.getString(R.string.market_unpublished);
                } else {
                    float parsedValue = ParseUtils.parseFloatOr(ranksModel.value, 0.0f);
                    progress = (int) ((parsedValue / abs) * 100.0f);
                    // With large units, each value is formatted against itself and gets its own
                    // suffix, which is empty for percent items. Otherwise every value is formatted
                    // against the shared maximum, and the unit suffix of that maximum can appear
                    // in the title instead.
                    if (largeUnit) {
                        String unitSuffix;
                        if (percentItem) {
                            unitSuffix = "";
                        } else {
                            unitSuffix = dataLoader.getUnitSuffix(parsedValue);
                        }
                        valueText = dataLoader.formatValue(parsedValue, parsedValue, percentItem) + unitSuffix;
                    } else {
                        valueText = dataLoader.formatValue(parsedValue, abs, percentItem);
                    }
                }
                // A rank of 0 or below, including the -1 of the average row, shows no number. The
                // symbol is split into its first two characters as prefix and the rest as suffix,
                // with "" as the fallback.
                arrayList.add(new CompareRankAdapter.RankItem(ranksModel.rank <= 0 ? "" : String.valueOf(ranksModel.rank), ranksModel.cnSName, valueText, StringUtils.substringRange(0, 2, ranksModel.symbol, ""), StringUtils.substringFrom(2, ranksModel.symbol, ""), progress, ranksModel.stockType));
            }
            int yearEnd = financeCompareResp.yearEnd;
            int reportType = financeCompareResp.reportType;
            String code = this.code;
            // Only the branch that is neither large-unit nor percent adds a unit to the title, and
            // only when the maximum's suffix is non-empty. With suffix U and code C the title ends
            // in " (U | C)"; every other path ends in " (C)".
            if (largeUnit) {
                Locale.getDefault();
                String reportTypeName = dataLoader.getReportTypeName(reportType);
                title = yearEnd + reportTypeName + " (" + code + ")";
            } else {
                if (FinanceDataLoader.isPercentItem(reportMode)) {
                    Locale.getDefault();
                    String reportTypeName = dataLoader.getReportTypeName(reportType);
                    title = yearEnd + reportTypeName + " (" + code + ")";
                } else {
                    String unitSuffix = dataLoader.getUnitSuffix(abs);
                    if (TextUtils.isEmpty(unitSuffix)) {
                        Locale.getDefault();
                        String reportTypeName = dataLoader.getReportTypeName(reportType);
                        title = yearEnd + reportTypeName + " (" + code + ")";
                    } else {
                        Locale.getDefault();
                        String reportTypeName = dataLoader.getReportTypeName(reportType);
                        title = yearEnd + reportTypeName + " (" + unitSuffix + " | " + code + ")";
                    }
                }
            }
            list = arrayList;
        }
        IndicatorGroup group = new IndicatorGroup(title, list);
        // The group is cached under the key given at construction before it is returned, so the
        // cache holds the same group the caller receives.
        dataLoader.compareCache.put(this.cache, group);
        return group;
    }
}
