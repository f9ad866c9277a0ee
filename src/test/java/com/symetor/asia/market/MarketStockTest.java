package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import app.order.RouteHelper;
import cn.belnorex.graph.entity.KLineEntity;
import com.symetor.asia.market.stock.MarketStockActivity;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 11: a stock's quote detail, opened as the lists open it, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MarketStockTest extends MarketTestSupport {

    @Test
    public void headerShowsTheQuoteAndDayKLineHoldsTheServersBars() throws InterruptedException {
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", "", "00700", "010104");
        Intent intent = TestDevice.started();
        assertEquals(MarketStockActivity.class.getName(), intent.getComponent().getClassName());
        MarketStockActivity page = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();

        // instruments.json hk00700: before the open the last price is the previous close, 403.8 (3 digits in HK).
        assertTrue(TestDevice.until(() -> "403.800".equals(text(page, R.id.mstv_stock_current_price))));
        assertEquals("0.000", text(page, R.id.tv_stock_change_value));
        assertEquals("Harbour Tech Holdings", text(page, R.id.actv_title));
        assertEquals("HK 00700", text(page, R.id.tv_state));

        // The day K-line tab loads the 60 held daily bars; the newest is [409.6, 410.6, 399.6, 403.8].
        page.superGraphLayout.getTabIndicator().tabContainer.getChildAt(2).performClick();
        assertTrue(TestDevice.until(() -> page.superGraphLayout.getDataCache().get("0_1") != null));
        List<KLineEntity> bars = page.superGraphLayout.getDataCache().get("0_1");
        assertEquals(60, bars.size());
        KLineEntity newest = bars.get(bars.size() - 1);
        assertEquals(409.6, newest.open, 1e-9);
        assertEquals(403.8, newest.close, 1e-9);
    }

    private static String text(MarketStockActivity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
