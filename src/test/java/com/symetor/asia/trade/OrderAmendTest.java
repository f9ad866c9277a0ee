package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.trade.req.ConfirmHkOrderReq;
import com.symetor.asia.network.model.trade.req.OrderReq;
import com.symetor.asia.network.model.trade.req.PlaceOrderReq;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog;
import com.symetor.asia.trade.orderamend.OrderAmendActivity;
import com.symetor.asia.account.AccountTestBase;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 32: amend an open order in two steps (pre-amend, then confirm); the server's order takes the new price. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderAmendTest extends TradeTestSupport {

    @Test
    public void amendedPriceReachesTheServersOrder() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // an open order: buy 100 hk00700 at 300.000, far under the market, so it stays open; good till 2026/12/18
        TestDevice.answer(ApiProviders.ccbaTradeProvider.placeHkOrder(new PlaceOrderReq("0120001234561", "801000001",
                "00700", "LMT", "300.000", "100", null, "2026/12/18", null, "B", "N", "1")));
        TestDevice.answer(ApiProviders.ccbaTradeProvider.confirmHkOrder(new ConfirmHkOrderReq("1")));

        TradeActivity trade = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> trade.findViewById(R.id.tl_indicator) != null);
        ((TabLayout) trade.findViewById(R.id.tl_indicator)).getTabAt(2).select(); // the user taps "Orders"
        RecyclerView list = trade.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> list.findViewById(R.id.ll_order_change) != null && list.findViewById(R.id.ll_order_change).isShown());
        list.findViewById(R.id.ll_order_change).performClick(); // the order row's "Amend"
        Intent amend = TestDevice.started();
        assertNotNull(amend);

        OrderAmendActivity activity = Robolectric.buildActivity(OrderAmendActivity.class, amend).setup().get();
        TestDevice.until(() -> activity.findViewById(R.id.et_stock_price) != null
                && ((EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        EditText price = activity.findViewById(R.id.et_stock_price);
        assertEquals("300.000", price.getText().toString()); // the order's own price
        RecyclerView form = activity.findViewById(R.id.rv_order_amend);
        form.scrollToPosition(4); // the valid-date row
        TestDevice.until(() -> !texts(form, R.id.tv_expire_date).isEmpty());
        assertEquals(List.of("12/18"), texts(form, R.id.tv_expire_date)); // the order's own valid date
        price.setText("310.000"); // the user types the new price
        form.scrollToPosition(form.getAdapter().getItemCount() - 1); // down to the amend button
        TestDevice.until(() -> activity.findViewById(R.id.tv_operator) != null);
        activity.findViewById(R.id.tv_operator).performClick(); // step 1: pre-amend
        OrderConfirmDialog dialog = activity.getConfirmDialog();
        TestDevice.until(() -> dialog.getView() != null && dialog.isResumed());
        dialog.getView().findViewById(R.id.tv_operator).performClick(); // step 2: confirm the amendment
        TestDevice.until(() -> dialog.getView().findViewById(R.id.tv_success_text).isShown());
        assertEquals(activity.getString(R.string.trade_order_amend_success),
                ((TextView) dialog.getView().findViewById(R.id.tv_success_text)).getText().toString());

        // the server's order now has the new price, the same quantity
        String orders = new Gson().toJson(TestDevice.answer(ApiProviders.ccbaTradeProvider.queryOrders(
                new OrderReq().setAct("reqL").setAccountId("801000001").setAccountNum("801000001").getQuery())));
        assertTrue(orders, orders.contains("\"doPrice\":\"310.000\",\"doQuantity\":\"100\""));
    }
}
