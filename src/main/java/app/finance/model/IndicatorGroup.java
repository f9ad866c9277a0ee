/*
 * Pairs a group title with its CompareRankAdapter.RankItem list. Both are set once, and the list
 * reference is stored as passed.
 */
package app.finance.model;

import app.finance.CompareRankAdapter;

import java.util.List;

public final class IndicatorGroup {

    public final String title;
    public final List<CompareRankAdapter.RankItem> items;

    public IndicatorGroup(String title, List<CompareRankAdapter.RankItem> items) {
        this.title = title;
        this.items = items;
    }
}
