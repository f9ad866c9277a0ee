package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.net.api.MarketApi;
import app.router.MarketPageRouter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity;
import com.symetor.asia.market.stock.MarketStockActivity;
import com.symetor.asia.middleware.manager.MarketInfoManager;
import com.symetor.asia.middleware.net.ApiProviders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 21: the A/H premium list shows each H share with its A share and the premium the server computed, sorted both ways; its rows and columns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AhPremiumTest extends MarketTestSupport {

    @Test
    public void listShowsThePairWithItsPremium() throws InterruptedException {
        // The deep link "soltaDorList" resolves through MarketPageRouter(0).
        Intent intent = new MarketPageRouter(0).resolve(RuntimeEnvironment.getApplication(), Map.of()).getIntents()[0];
        assertEquals(SoltaDorActivity.class.getName(), intent.getComponent().getClassName());
        SoltaDorActivity page = Robolectric.buildActivity(SoltaDorActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rcv_content);
        // From its first resume, while the list still loads, the page follows the market's status.
        assertTrue(MarketInfoManager.INSTANCE.getObservers().contains(page));

        // instruments.json: the pairs are hk01398 (prev close 4.34 HKD) / sh601398 (5.79 CNY, 1.08 HKD a CNY) and
        // hk00939 (4.33) / sh601939 (4.80). Before the open each is at its previous close: premium = 5.79 * 1.08 / 4.34
        // - 1 = 44.08 %, first by premium descending (reverse 1).
        assertTrue(TestDevice.until(() -> row(list) != null));
        View row = row(list);
        assertEquals("Eastern Industrial Bank", text(row, R.id.stock_name));
        assertEquals("01398", text(row, R.id.stock_code));
        assertEquals("4.340", text(row, R.id.hstock_price));
        assertEquals("5.79", text(row, R.id.astock_price));
        assertEquals("0.00", text(row, R.id.hstock_rate));
        assertEquals("44.08", text(row, R.id.premium));

        // Drawn, the row reads on one line, each value under the title that sorts it.
        list.requestLayout();
        TestDevice.draw(list);
        View name = (View) page.findViewById(R.id.iv_delay_icon).getParent();
        assertTrue(under(row.findViewById(R.id.stock_name), name) && under(row.findViewById(R.id.stock_code), name));
        assertTrue(under(row.findViewById(R.id.hstock_price), page.findViewById(R.id.ll_h_stock))
                && under(row.findViewById(R.id.hstock_rate), page.findViewById(R.id.ll_h_stock)));
        assertTrue(under(row.findViewById(R.id.astock_price), page.findViewById(R.id.ll_a_stock))
                && under(row.findViewById(R.id.astock_rate), page.findViewById(R.id.ll_a_stock)));
        assertTrue(under(row.findViewById(R.id.premium), page.findViewById(R.id.ll_premium_ah)));
        assertTrue(oneLine(row.findViewById(R.id.stock_name), row.findViewById(R.id.hstock_price),
                row.findViewById(R.id.astock_price), row.findViewById(R.id.premium)));

        // A row opens the stock page of its H share, whose A/H block shows the pair.
        TestDevice.tap(row);
        Intent stock = TestDevice.started();
        assertEquals(MarketStockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("hk 01398", stock.getStringExtra("market_code") + " " + stock.getStringExtra("stock_code"));

        // The premium header's tap asks for ascending (reverse -1): 4.80 * 1.08 / 4.33 - 1 = 19.72 % comes first. Its
        // mark, drawn, turns from descending to ascending, and both differ from the H column's unsorted mark.
        Bitmap descending = TestDevice.drawn(page.findViewById(R.id.iv_premium_ah_icon));
        TestDevice.tap(page.findViewById(R.id.ll_premium_ah));
        assertTrue(TestDevice.until(() -> row(list) != null && text(row(list), R.id.stock_code).equals("00939")));
        assertEquals("19.72", text(row(list), R.id.premium));
        Bitmap ascending = TestDevice.drawn(page.findViewById(R.id.iv_premium_ah_icon));
        Bitmap unsorted = TestDevice.drawn(page.findViewById(R.id.iv_h_stock_icon));
        assertFalse(ascending.sameAs(descending) || ascending.sameAs(unsorted) || descending.sameAs(unsorted));

        // The H and A columns ask their own list sorted by the shares' change (field 7), the premium column by the
        // premium (23): what each tap sends (sort field, list, direction), and the rows then shown (code, H change, A
        // change). On 18 June at 11:35 hk00939 rises more than hk01398, sh601939 falls more than sh601398, and hk01398's
        // premium is the higher: each tap turns the rows over.
        System.setProperty("standin.clock", "2024-06-18T11:35:00");
        List<String> sent = new ArrayList<>();
        MarketApi api = ApiProviders.marketCacheProvider;
        ApiProviders.marketCacheProvider = (MarketApi) Proxy.newProxyInstance(MarketApi.class.getClassLoader(),
                new Class<?>[] {MarketApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pollSoltaDorList")) {
                        Map<?, ?> query = (Map<?, ?>) args[0];
                        sent.add(query.get("sort_field") + " " + query.get("list") + " " + query.get("reverse"));
                    }
                    return method.invoke(api, args);
                });
        List<String> byPremium = List.of("01398 0.23 -0.35", "00939 0.46 -0.42");
        assertRows(page, R.id.ll_premium_ah, list, byPremium);
        assertRows(page, R.id.ll_h_stock, list, List.of("00939 0.46 -0.42", "01398 0.23 -0.35"));
        assertRows(page, R.id.ll_a_stock, list, byPremium);
        ApiProviders.marketCacheProvider = api;
        assertEquals(List.of("23 sh0 1", "7 sh0 1", "7 sh1 1"), sent);
    }

    private static void assertRows(SoltaDorActivity page, int column, RecyclerView list, List<String> expected)
            throws InterruptedException {
        page.findViewById(column).performClick();
        List<String> shown = new ArrayList<>();
        TestDevice.until(() -> rows(list, shown, R.id.premium, R.id.stock_code, R.id.hstock_rate, R.id.astock_rate)
                .equals(expected));
        assertEquals(expected, shown);
    }

    private static View row(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.premium) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
