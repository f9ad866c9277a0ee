package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import app.order.RouteHelper;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.trade.orderamend.OrderAmendActivity;
import com.symetor.asia.trade.orderstatus.OrderDetailActivity;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: today's orders (the Orders page, OrderTabFragment), an order's detail and cancelling an open order, two steps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
public class TodayOrdersTest extends TradeTestSupport {

    @Test
    public void openOrderIsListedAndCancelled() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00700", "TENCENT", "1");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get();
        // A limit price far below the market: the order stays open.
        TradeTestSupport.placeBuyOrder(activity, "300.000", "200");

        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(2).select();
        View orders = activity.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> TradeTestSupport.texts(orders, R.id.tv_order_amount).contains("200"));
        assertEquals(List.of("00700.HK"), TradeTestSupport.texts(orders, R.id.tv_stock_code));
        assertEquals(List.of("300.000"), TradeTestSupport.texts(orders, R.id.tv_order_price));
        assertEquals(List.of(activity.getString(R.string.resource_order_unexecuted)), TradeTestSupport.texts(orders, R.id.tv_order_type));
        assertEquals(List.of(), TradeTestSupport.texts(orders, R.id.tv_stop_loss_price)); // a limit order shows no stop-loss line

        // A tap unfolds the row; its "Order Details" opens the detail, which labels each value: the order quantity is 200.
        TradeTestSupport.tap(orders, R.id.tv_stock_code);
        TradeTestSupport.tap(orders, R.id.tv_order_detail);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, TestDevice.started()).setup().get();
        View rows = detail.findViewById(R.id.rv_order_detail);
        TestDevice.until(() -> TradeTestSupport.texts(rows, R.id.tv_order_detail_item_value).contains("200"));
        List<String> values = TradeTestSupport.texts(rows, R.id.tv_order_detail_item_value);
        assertEquals("Order Quantity", TradeTestSupport.texts(rows, R.id.tv_order_detail_item_name).get(values.indexOf("200")));
        // The detail's own entries: "Amend" opens the amend screen, "Cancel Order" asks to confirm.
        View page = detail.getWindow().getDecorView();
        TradeTestSupport.tap(page, R.id.tv_order_change);
        assertEquals(OrderAmendActivity.class.getName(), TestDevice.started().getComponent().getClassName());
        TradeTestSupport.tap(page, R.id.tv_cancel_order);
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_operator) != null);
        assertEquals(activity.getString(R.string.trade_order_confirm_cancel),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_operator)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        TradeTestSupport.tap(orders, R.id.tv_stock_code);
        TradeTestSupport.tap(orders, R.id.tv_cancel_order);
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_operator) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.trade_order_confirm_cancel),
                ((android.widget.TextView) confirm.findViewById(R.id.tv_operator)).getText().toString());
        confirm.findViewById(R.id.tv_operator).performClick();
        TestDevice.until(() -> confirm.findViewById(R.id.tv_order_num).isShown());
        confirm.findViewById(R.id.tv_success_confirm).performClick();

        // The server cancelled it: the reloaded list shows the order as cancelled.
        List<String> cancelled = List.of(activity.getString(R.string.resource_order_cancelled));
        TestDevice.until(() -> cancelled.equals(TradeTestSupport.texts(orders, R.id.tv_order_type)));
        assertEquals(cancelled, TradeTestSupport.texts(orders, R.id.tv_order_type));
    }
}
