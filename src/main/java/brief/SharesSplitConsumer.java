/*
 * Acts as the subscription callback (kind 0) or the result callback (any other kind) for the
 * shares-split request. On subscription it shows loading and logs the codes. On a result it fills
 * the adapter, or shows the empty state when the list is null.
 */
package brief;

import app.rx.functions.ResultConsumer;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.detail.brief.view.SharesSplitActivity;

import org.reactivestreams.Subscription;

import java.util.List;

public final class SharesSplitConsumer implements ResultConsumer {
    public final int kind;
    public final SharesSplitActivity activity;

    public SharesSplitConsumer(SharesSplitActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Subscription subscription = (Subscription) obj;
                this.activity.stateLayout.showLoading();
                Logs.Companion.info("start to request share split data, marketCode = %s, stockCode = %s", this.activity.getMarketCode(), this.activity.getStockCode());
                return;
            default:
                List list = (List) obj;
                // Success is logged before the null check, so it also appears when the empty state
                // is shown.
                Logs.Companion.info("request share split data success", new Object[0]);
                // Only null triggers the empty state; an empty list goes to setItems.
                if (list != null) {
                    this.activity.adapter.setItems(list);
                    this.activity.resetLoadingState();
                } else {
                    this.activity.stateLayout.showEmpty();
                }
                return;
        }
    }
}
