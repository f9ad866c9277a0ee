package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import app.order.RouteHelper;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.stock.MarketIndexActivity;
import com.symetor.asia.network.model.market.RankItemResp;
import java.util.List;
import market.constituent.ConstituentFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 13: an index's detail, opened as the lists open it: its header value and constituents from the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MarketIndexTest extends MarketTestSupport {

    @Test
    public void headerShowsTheIndexValueAndTheConstituentsComeFromTheServer() throws InterruptedException {
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", "HK Composite Index", "HSI", "070102");
        Intent intent = TestDevice.started();
        assertEquals(MarketIndexActivity.class.getName(), intent.getComponent().getClassName());
        MarketIndexActivity page = Robolectric.buildActivity(MarketIndexActivity.class, intent).setup().get();

        // instruments.json hkHSI: before the open the value is the previous close, 20803.57.
        assertTrue(TestDevice.until(() -> "20803.57".equals(text(page, R.id.mstv_stock_current_price))));
        // Its constituents, gainers first: hk00700, hk00005, hk00939, hk01398 (none moves before the open).
        assertTrue(TestDevice.until(() -> page.constituentFrame.getAdapter().getItems().size() == 4));
        List<RankItemResp> rows = page.constituentFrame.getAdapter().getItems();
        java.util.Set<String> codes = new java.util.TreeSet<>();
        for (RankItemResp row : rows) {
            codes.add(row.getSctyId());
        }
        assertEquals("[00005, 00700, 00939, 01398]", codes.toString());

        // In trading hours (the changes differ) the Losers tab lists the falls first, and stays checked.
        System.setProperty("standin.clock", "2024-06-14T11:00:00");
        ConstituentFrame frame = page.constituentFrame;
        frame.getDownRankButton().performClick();
        assertTrue(TestDevice.until(() -> frame.getTabGroup().getCheckedRadioButtonId() == R.id.rb_index_down_rank
                && frame.getAdapter().getCount() > 3 && ratio(frame, 0) < ratio(frame, 3)));

        // The Turnover tab lists the largest turnover first (hk00700, hk00005, hk00939, hk01398 at 11:00) and shows it.
        frame.getAmountRankButton().performClick();
        assertTrue(TestDevice.until(() -> frame.getTabGroup().getCheckedRadioButtonId() == R.id.rb_index_amount_index
                && frame.getAdapter().getCount() > 1 && "00005".equals(frame.getAdapter().getItems().get(1).getSctyId())));
        assertEquals("1.43B 589.63M 412.71M 300.16M", value(frame, 0) + " " + value(frame, 1) + " " + value(frame, 2) + " "
                + value(frame, 3));
    }

    /** The change ratio shown in row {@code index} of the constituents. */
    private static double ratio(ConstituentFrame frame, int index) {
        return Double.parseDouble(value(frame, index).replace("%", ""));
    }

    /** The value column of row {@code index}: the change ratio, or on the Turnover tab the turnover. */
    private static String value(ConstituentFrame frame, int index) {
        TextView shown = frame.getAdapter().getView(index, null, frame.getListView()).findViewById(R.id.tv_change_ratio);
        return shown.getText().toString();
    }

    private static String text(MarketIndexActivity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
