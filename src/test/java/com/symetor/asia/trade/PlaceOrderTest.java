package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.order.RouteHelper;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.trade.base.TradeActivity;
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

/** Job 28: a buy order from the stock's trade button (RouteHelper.openPlaceOrder), through the two-step confirm. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
public class PlaceOrderTest extends TradeTestSupport {

    @Test
    public void buyOrderIsConfirmedAndAddedToTodaysOrders() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00700", "TENCENT", "1");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get();

        // The form takes the stock from the route and its price from the trade quote.
        TestDevice.until(() -> activity.findViewById(R.id.et_stock_price) != null
                && ((EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        assertEquals("TENCENT", ((TextView) activity.findViewById(R.id.tv_stock_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.et_stock_price).isShown()); // the price box, with the quote's tick size
        ((EditText) activity.findViewById(R.id.et_stock_amount)).setText("100");
        activity.findViewById(R.id.tv_operator_buy).performClick();

        // Step one answers with the preview the confirm dialog shows; step two places the order.
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_operator) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TradeTestSupport.texts(confirm.getWindow().getDecorView(), R.id.tv_info_value).contains("TENCENT(00700)"));
        confirm.findViewById(R.id.tv_operator).performClick();
        TextView orderNum = confirm.findViewById(R.id.tv_order_num);
        TestDevice.until(() -> orderNum.isShown());
        assertTrue(orderNum.getText().toString(), orderNum.getText().toString().matches(".*：\\d{8}"));
        confirm.findViewById(R.id.tv_success_confirm).performClick();

        // The server holds the order: today's orders list it.
        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(2).select();
        View orders = activity.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> TradeTestSupport.texts(orders, R.id.tv_stock_code).contains("00700.SEHK"));
        assertEquals(List.of("00700.SEHK"), TradeTestSupport.texts(orders, R.id.tv_stock_code));
        assertEquals(List.of("100"), TradeTestSupport.texts(orders, R.id.tv_order_amount));
        assertEquals(List.of(activity.getString(R.string.resource_buy)), TradeTestSupport.texts(orders, R.id.tv_order_buy_or_sell));
    }
}
