package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.order.OrderItem;
import com.alibaba.android.arouter.launcher.ARouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.trade.req.ConfirmHkOrderReq;
import com.symetor.asia.network.model.trade.req.PlaceOrderReq;
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity;
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 33: the order history (default period) lists the server's orders of the account, and filters them by stock. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class OrderHistoryTest extends TradeTestSupport {

    static void buy(String code, String price, String quantity) throws InterruptedException {
        TestDevice.answer(ApiProviders.ccbaTradeProvider.placeHkOrder(new PlaceOrderReq("0120001234561", "801000001",
                code, "LMT", price, quantity, null, null, null, "B", "Y", "1")));
        TestDevice.answer(ApiProviders.ccbaTradeProvider.confirmHkOrder(new ConfirmHkOrderReq("1")));
    }

    @Test
    public void historyListsTheAccountsOrders() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        buy("00700", "300.000", "100"); // both far under the market: they stay queued (status 3)
        buy("00005", "60.000", "400"); // board lot 400 (instruments.json)
        // as the Orders tab's "history" entry opens it (app.dispatch.ClickDispatcher)
        ARouter.getInstance().build("/trade/HistoryOrderActivity")
                .withSerializable("tradeAccountBean", AccountManager.getInstance().getCurrentAccount())
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = TestDevice.started();
        assertNotNull(intent);
        HistoryOrderActivity activity = Robolectric.buildActivity(HistoryOrderActivity.class, intent).setup().get();
        TestDevice.until(() -> orders(activity).size() >= 2);
        // newest first: code, name, side, price, quantity, status, market
        assertEquals(Arrays.asList("00005 Pacific Bank Group B 60.000 400 3 SEHK", "00700 Harbour Tech Holdings B 300.000 100 3 SEHK"),
                orders(activity));
        // drawn once: the list takes the room under the filters and lays its order rows out
        TestDevice.draw(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.rlv_order_list);
        assertTrue("list " + list.getHeight() + " px, rows " + list.getChildCount(),
                list.getHeight() > 0 && list.getChildCount() >= 2 && list.getChildAt(1).getHeight() > 0);
        // the "Order History" title bar is on top, the first filter under it
        int[] title = new int[2];
        int[] filter = new int[2];
        TradeTestSupport.shown(activity.getWindow().getDecorView(), activity.getString(R.string.trade_history_order)).getLocationInWindow(title);
        activity.findViewById(R.id.cb_date_selector).getLocationInWindow(filter);
        assertTrue("title at " + title[1] + " px, filter at " + filter[1], title[1] < filter[1]);

        // the stock filter: the user searches 00700 and picks it; the history is queried again for that stock
        activity.findViewById(R.id.cb_stock_selector).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the popup drops down 100 ms after the tap
        ((EditText) activity.findViewById(R.id.et_search)).setText("00700");
        StockFilterPopupWindow stocks = (StockFilterPopupWindow) activity.getPopupWindowDelegate().getFilters().get("3").getSecond();
        RecyclerView found = stocks.filterRecyclerView;
        TestDevice.until(() -> stocks.isShowing() && found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        TestDevice.until(() -> orders(activity).size() == 1);
        assertEquals(Arrays.asList("00700 Harbour Tech Holdings B 300.000 100 3 SEHK"), orders(activity));
    }

    static List<String> orders(HistoryOrderActivity activity) {
        return activity.getItems().stream().filter(i -> i instanceof OrderItem).map(i -> (OrderItem) i)
                .map(o -> String.join(" ", o.getStockCode(), o.getStockName(), o.getBuySell(), o.getOrderPrice(),
                        o.getOrderAmount(), o.getOrderStatus(), o.getMarket()))
                .collect(Collectors.toList());
    }
}
