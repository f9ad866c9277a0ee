package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.router.MarketPageRouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.margin.MarginStockActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 22: the margin-eligible HK stocks with their margin ratio, from the deep link "marginList", sorted by change both ways. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class MarginStockTest extends MarketTestSupport {

    @Test
    public void listShowsTheMarginableStocks() throws InterruptedException {
        Intent intent = new MarketPageRouter(2).resolve(RuntimeEnvironment.getApplication(), Map.of("marketCode", "hk"))
                .getIntents()[0];
        MarginStockActivity page = Robolectric.buildActivity(MarginStockActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rcv_content);

        // instruments.json: the HK instruments with a marginRatio above 0, before the open at their previous close.
        List<String> rows = new ArrayList<>();
        assertTrue(TestDevice.until(() -> rows(list, rows, R.id.tv_mortgage_rate, R.id.tv_stock_code, R.id.tv_stock_name, R.id.tv_current_price,
                R.id.tv_change_rate, R.id.tv_mortgage_rate).size() == 4));
        Collections.sort(rows);
        assertEquals(List.of(
                "00005 Pacific Bank Group 73.750 0.00 80",
                "00700 Harbour Tech Holdings 403.800 0.00 70",
                "00939 Example Holdings 4.330 0.00 60",
                "01398 Eastern Industrial Bank 4.340 0.00 70"), rows);

        // Drawn, a row reads on one line: the stock under "Marginable Stocks", its change and price under "%".
        list.requestLayout();
        TestDevice.draw(list);
        int first = 0;
        while (list.getChildAt(first).findViewById(R.id.tv_mortgage_rate) == null) {
            first++;
        }
        View row = list.getChildAt(first);
        View change = page.findViewById(R.id.ll_price_change);
        View stocks = ((ViewGroup) change.getParent()).getChildAt(0);
        assertTrue(under(row.findViewById(R.id.tv_stock_name), stocks) && under(row.findViewById(R.id.tv_stock_code), stocks)
                && under(row.findViewById(R.id.tv_mortgage_rate), stocks));
        assertTrue(under(row.findViewById(R.id.tv_change_rate), change) && under(row.findViewById(R.id.tv_current_price), change));
        assertTrue(oneLine(row.findViewById(R.id.tv_stock_name), row.findViewById(R.id.tv_change_rate)));

        // In trading hours the change header's sort: its tap asks for ascending (-1), a second one descending (1).
        System.setProperty("standin.clock", "2024-06-14T11:00:00");
        TestDevice.tap(page.findViewById(R.id.ll_price_change));
        assertTrue(TestDevice.until(() -> rows(list, rows, R.id.tv_mortgage_rate, R.id.tv_change_rate).size() == 4
                && !rows.stream().allMatch("0.00"::equals)));
        List<String> ascending = new ArrayList<>(rows);
        assertTrue(rows.toString(), sorted(rows, 1));
        TestDevice.tap(page.findViewById(R.id.ll_price_change));
        assertTrue(TestDevice.until(() -> !rows(list, rows, R.id.tv_mortgage_rate, R.id.tv_change_rate).equals(ascending)
                && rows.size() == 4));
        assertTrue(rows.toString(), sorted(rows, -1));

        // Opened in trading hours, the list follows the market untapped: a later minute's changes come with a status poll.
        List<String> earlier = new ArrayList<>(rows);
        System.setProperty("standin.clock", "2024-06-14T14:00:00");
        assertTrue(TestDevice.until(() -> !rows(list, rows, R.id.tv_mortgage_rate, R.id.tv_change_rate).equals(earlier)
                && rows.size() == 4));
    }

    /** Whether the change ratios shown run in the direction {@code sign} (1 rising, -1 falling). */
    private static boolean sorted(List<String> changes, int sign) {
        for (int i = 1; i < changes.size(); i++) {
            if (Double.compare(number(changes.get(i)), number(changes.get(i - 1))) * sign < 0) {
                return false;
            }
        }
        return true;
    }

    private static double number(String change) {
        return Double.parseDouble(change.replace("%", "").replace("+", ""));
    }
}
