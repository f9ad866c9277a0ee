/*
 * Handles a detail response and retry taps for the detail activity. accept shows the empty state
 * when the response is null or either its left titles or its right data are missing or empty.
 * Otherwise it reveals the container, puts the first left title into the table header, refills the
 * left adapter with the remaining titles, stores the right data on the activity and passes it to
 * buildCompareData, and only then shows content. onRetry just asks the activity to request data
 * again.
 */
package app.finance;

import android.view.View;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.detail.finance.FinanceDetailActivity;
import com.symetor.asia.network.model.market.FinanceDetailData;

import java.util.List;

import app.rx.functions.ResultConsumer;

public final class FinanceDetailLoader implements ResultConsumer, FailedLoadingEmptyLayout.RetryListener {
    public final FinanceDetailActivity activity;

    public FinanceDetailLoader(FinanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        FinanceDetailData financeDetailData = (FinanceDetailData) obj;
        int[] tabTitles = FinanceDetailActivity.tabTitleResIds;
        FinanceDetailActivity activity = this.activity;
        if (financeDetailData == null || financeDetailData.getLeftTitle() == null || financeDetailData.getLeftTitle().isEmpty() || financeDetailData.getRightData() == null || financeDetailData.getRightData().isEmpty()) {
            Object[] emptyArgs = new Object[0];
            Logs.LogWriter.error("query finance detail information is empty", emptyArgs);
            activity.loadingLayout.showEmpty();
            return;
        }
        activity.container.setVisibility(View.VISIBLE);
        List<FinanceDetailData.Item> leftTitle = financeDetailData.getLeftTitle();
        // Element 0 is the column header, not a row; the table rows start at index 1.
        activity.leftTableTitle.setText(leftTitle.get(0).getTitle());
        FinanceDetailItemAdapter adapter = activity.leftAdapter;
        List<FinanceDetailData.Item> list = adapter.items;
        // Clears and notifies first, so the old rows are gone before the new ones are added.
        if (list != null && list.size() > 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        FinanceDetailItemAdapter leftAdapter = activity.leftAdapter;
        // The emptiness check above guarantees at least one title, so this range is valid; with
        // exactly one title the sublist is empty and the left column shows no rows.
        List<FinanceDetailData.Item> subList = leftTitle.subList(1, leftTitle.size());
        List<FinanceDetailData.Item> items = leftAdapter.items;
        if (subList != null) {
            items.addAll(subList);
        }
        leftAdapter.notifyDataSetChanged();
        java.util.ArrayList<FinanceDetailData.DataItem> rightData = financeDetailData.getRightData();
        activity.financeDataList = rightData;
        activity.buildCompareData(rightData);
        // Content is shown only after the left rows and the right data have both been set.
        activity.loadingLayout.showContent();
        Object[] successArgs = new Object[0];
        Logs.LogWriter.error("query finance detail information is success, notify data changed", successArgs);
    }

    @Override
    public void onRetry() {
        int[] tabTitles = FinanceDetailActivity.tabTitleResIds;
        this.activity.requestData();
    }
}
