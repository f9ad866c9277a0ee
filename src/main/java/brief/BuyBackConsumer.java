/*
 * Serves as one of two callbacks for the company buy-back request, chosen by kind. Kind 0 runs on
 * subscription and only logs the request parameters. Any other kind takes the PageResult, then
 * replaces or appends list items and sets the footer and loading state.
 */
package brief;

import app.rx.functions.ResultConsumer;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.detail.brief.view.CompanyBuyBackActivity;

import io.reactivex.disposables.Disposable;

import java.util.List;

import report.PageResult;

public final class BuyBackConsumer implements ResultConsumer {
    public final int kind;
    public final CompanyBuyBackActivity activity;
    public final Long startId;

    public BuyBackConsumer(CompanyBuyBackActivity activity, Long startId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.startId = startId;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 receives the Disposable; any other value receives the PageResult.
        switch (this.kind) {
            case 0:
                Disposable disposable = (Disposable) obj;
                Logs.Companion.info("start to request buy back data, marketCode = %s, stockCode = %s, startId = %s", this.activity.getMarketCode(), this.activity.getStockCode(), this.startId);
                return;
            default:
                PageResult buyBackResult = (PageResult) obj;
                Object report = buyBackResult.getData();
                // A null payload shows the empty state and leaves the list as it is. A non-null
                // but empty list still goes through setItems or addItems.
                if (report != null) {
                    Logs.Companion.info("request buy back data success", new Object[0]);
                    // A null startId marks the first page, so the list is replaced. A value means
                    // a follow-up page, so items are appended.
                    if (this.startId == null) {
                        Logs.Companion.info("refresh the company buy back list");
                        this.activity.adapter.setItems((List) report);
                    } else {
                        Logs.Companion.info("add the company buy back list");
                        this.activity.adapter.addItems((List) report);
                    }
                    // The footer spinner stays visible only while the server reports more pages.
                    if (!buyBackResult.getHasMore()) {
                        this.activity.adapter.hideFooterLoading();
                    } else {
                        this.activity.adapter.showFooterLoading();
                    }
                    this.activity.resetLoadingState();
                } else {
                    this.activity.stateLayout.showEmpty();
                }
                return;
        }
    }
}
