/*
 * Handles a successful main-business result and the retry action of the loading layout for
 * MainBusinessView. A result is cached in the holder's adapter data under a label built from the
 * current params. It is then shown, or the empty state appears when nothing has ever been shown.
 * Retry simply issues the request again.
 */
package brief;

import app.rx.functions.ResultConsumer;
import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout.RetryListener;

import com.symetor.asia.market.detail.brief.adapter.MainBusinessCompositionDetailAdapter;

import app.brief.ui.MainBusinessUtil;
import app.callback2.ActionCallback;

import report.ItemGroup;

public final class MainBusinessHandler implements ResultConsumer, RetryListener {
    public final MainBusinessView view;

    public MainBusinessHandler(MainBusinessView mainBusinessView) {
        this.view = mainBusinessView;
    }

    @Override
    public void accept(Object obj) {
        ItemGroup itemGroup = (ItemGroup) obj;
        Logs.Companion.info("get mainBusiness info successfully", new Object[0]);
        MainBusinessView mainBusinessView = this.view;
        ActionCallback holder = mainBusinessView.holder;
        // The cache write is skipped when no holder is attached. The key from concatLabel lets the
        // same date and type selection reuse this group later.
        if (holder != null) {
            String concatLabel = MainBusinessUtil.concatLabel(mainBusinessView.params);
            ((MainBusinessCompositionDetailAdapter) holder.target).data.sectionsByName.put(concatLabel, itemGroup);
        }
        // An empty result still replaces the list when data was shown before, which clears the
        // rows. The empty state appears only on a first load with no items.
        if (this.view.hasData || !itemGroup.items.isEmpty()) {
            this.view.showMainBusiness(itemGroup);
        } else {
            this.view.loadingLayout.showEmpty();
        }
    }

    @Override
    public void onRetry() {
        this.view.requestMainBusiness();
    }
}
