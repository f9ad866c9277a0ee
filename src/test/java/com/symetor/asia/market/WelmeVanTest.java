/*
 * Routes to WelmeVanActivity through the market page router, then reads its pager's day page and
 * week page and checks that each lists the same nine stocks in the expected order. The day rows
 * are read into one shared list, which is then refilled from the week page and cut down to stock
 * codes. The steps must run in order: route, launch, wait for day rows, switch tab, wait for week
 * rows.
 */
package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.router.MarketPageRouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.welmevan.WelmeVanActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 20: the hot stocks of the day and of the week in WelmeVanActivity (deep link "welmeVan"), as the server ranks them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WelmeVanTest extends MarketTestSupport {

    @Test
    public void dayAndWeekPagesListTheHotStocks() throws InterruptedException {
        // Router 1 gets an empty parameter map, and only the first intent it returns is used.
        Intent intent = new MarketPageRouter(1).resolve(RuntimeEnvironment.getApplication(), Map.of()).getIntents()[0];
        assertEquals(WelmeVanActivity.class.getName(), intent.getComponent().getClassName());
        WelmeVanActivity page = Robolectric.buildActivity(WelmeVanActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Pages are looked up by their tag, 0 for the day page, and then by the list inside each
        // one.
        RecyclerView list = pager.findViewWithTag(0).findViewById(R.id.recycler_view);

        // instruments.json: every share, warrant and fund, before the open at its previous close (no turnover yet: data
        // order).
        List<String> rows = new ArrayList<>();
        // The wait passes once nine rows have been collected; if that never happens, the assertion
        // fails instead of the test hanging.
        assertTrue(TestDevice.until(() -> rows(list, rows, R.id.tv_ratio, R.id.tv_stock_code, R.id.tv_stock_name,
                R.id.tv_stock_price, R.id.tv_ratio).size() == 9));
        // Codes with five digits show three-decimal prices and codes with six digits show two, for
        // example 403.800 against 1401.40.
        assertEquals(List.of(
                "00700 Harbour Tech Holdings 403.800 0.00",
                "00005 Pacific Bank Group 73.750 0.00",
                "00939 Example Holdings 4.330 0.00",
                "01398 Eastern Industrial Bank 4.340 0.00",
                "21234 HARBOUR EX CALL 0.191 0.00",
                "03188 Pacific Bank Shares ETF 21.450 0.00",
                "600519 Mountain Spirits 1401.40 0.00",
                "601398 Eastern Industrial Bank 5.79 0.00",
                "601939 Example Holdings 4.80 0.00"), rows);

        // The week's page: ranked by the turnover of today and the four days before (CNY at 1.08 HKD).
        pager.setCurrentItem(1);
        // The week list is looked up only after the pager is switched to item 1.
        RecyclerView week = pager.findViewWithTag(1).findViewById(R.id.recycler_view);
        // The rows list from the day page is reused here, so the assertions below see the week's
        // rows.
        assertTrue(TestDevice.until(() -> rows(week, rows, R.id.tv_ratio, R.id.tv_stock_code, R.id.tv_stock_name,
                R.id.tv_stock_price, R.id.tv_ratio).size() == 9));
        List<String> codes = new ArrayList<>();
        for (String row : rows) {
            // The code is the text before the first space, so "600519 Mountain Spirits 1401.40
            // 0.00" gives "600519".
            codes.add(row.substring(0, row.indexOf(' ')));
        }
        // Week order differs from day order: 600519 moves up to second, and the fund 03188 drops
        // to last.
        assertEquals(List.of("00700", "600519", "601398", "00005", "01398", "00939", "601939", "21234", "03188"), codes);
    }
}
