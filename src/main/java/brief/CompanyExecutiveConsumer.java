package brief;

import app.rx.functions.ResultConsumer;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity;

import org.reactivestreams.Subscription;

import java.util.List;

/**
 * Acts as the subscription callback (kind 0) or the result callback (any other kind) for the
 * company executive request. On subscription it shows the loading state and logs the codes. On a
 * result it fills the adapter, or shows the empty state when the list is null.
 */
public final class CompanyExecutiveConsumer implements ResultConsumer {
    public final int kind;
    public final CompanyExecutiveActivity activity;

    public CompanyExecutiveConsumer(CompanyExecutiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Subscription subscription = (Subscription) obj;
                // Loading is shown from the subscription hook, so it appears before any network
                // result.
                this.activity.stateLayout.showLoading();
                Logs.Companion.info("start to request company executive, marketCode = %s, stockCode = %s", this.activity.getMarketCode(), this.activity.getStockCode());
                return;
            default:
                List list = (List) obj;
                // Only null counts as no data; an empty list is passed to setItems like any other.
                if (list != null) {
                    Logs.Companion.info("request company executive data success", new Object[0]);
                    this.activity.adapter.setItems(list);
                    this.activity.resetLoadingState();
                } else {
                    this.activity.stateLayout.showEmpty();
                }
                return;
        }
    }
}
