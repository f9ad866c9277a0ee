/*
 * Serves as a click handler in two modes chosen by the constructor. Kind 1 holds a WelmeVan row
 * holder and its response, and kind 0 holds an ActionCallback and a TextView. onClick checks kind
 * and either opens the stock page or forwards the click to the callback.
 */
package app.market.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tracker.EventTracker;
import app.callback2.ActionCallback;
import app.order.RouteHelper;

import com.symetor.asia.market.detail.welmevan.WelmeVanViewHolder;
import com.symetor.asia.middleware.helper.MarketHelper;
import com.symetor.asia.network.model.market.WelmeVanResp;

public final class RecordClickListener implements View.OnClickListener {
    public final Object data;
    public final int kind;
    public final Object target;
    public final int position;

    public RecordClickListener(WelmeVanViewHolder target, int position, WelmeVanResp data) {
        this.kind = 1;
        this.target = target;
        this.position = position;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        String text;
        // Any nonzero kind takes the stock-page path; only the callback constructor sets 0.
        if (this.kind != 0) {
            WelmeVanViewHolder viewHolder = (WelmeVanViewHolder) target;
            WelmeVanResp entity = (WelmeVanResp) data;
            text = viewHolder.stockTag;
            boolean isSpecificTag = "w".equals(text);
            Context context = viewHolder.itemView.getContext();
            // The tracked index is 1-based, so row position 0 is logged as "1".
            text = String.valueOf(position + 1);
            EventTracker.track("index", text);
            // Opens the stock page with the market code, a bilingual name built from the stock and
            // English names, the stock code and the stock type.
            RouteHelper.openStockPage(viewHolder.itemView.getContext(), entity.marketCode, MarketHelper.getBilingualName(entity.getStockName(), entity.getEnglishName()), entity.stockCode, entity.stockType);
            return;
        }

        ActionCallback target = (ActionCallback) this.target;
        TextView data = (TextView) this.data;
        target.onIndicatorClick(position, data);
    }

    public RecordClickListener(ActionCallback target, TextView data, int position) {
        this.kind = 0;
        this.target = target;
        this.data = data;
        this.position = position;
    }
}
