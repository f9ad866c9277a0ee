/*
 * Carries what FinanceIndicatorTask.apply builds and caches: currency, default report period,
 * formatted main indicators keyed by field code, and the comparison chart entity.
 */
package app.finance.model;

import android.util.SparseArray;

import cn.belnorex.graph.entity.FinanceCmpEntity;

public final class IndicatorResult {

    public final String currency;
    public final String period;
    public final SparseArray<String> indicators;
    public final FinanceCmpEntity cmpEntity;

    /**
     * indicators arrives as a raw SparseArray and is assigned unchecked to SparseArray<String>.
     */
    public IndicatorResult(String currency, String period, SparseArray indicators, FinanceCmpEntity cmpEntity) {
        this.currency = currency;
        this.period = period;
        this.indicators = indicators;
        this.cmpEntity = cmpEntity;
    }
}
