package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import app.market.action.ClickDispatcher;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.controller.HotRankActivity;
import com.symetor.asia.market.detail.DetailTestSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import marketmodel.MarketTabHotTitleItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 20: the industry ranking of HotRankActivity, opened from the market tab's "more", sorted by the server; the concept ranking from the Hot Concepts' "more". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class HotRankTest {

    @Before
    public void device() {
        TestDevice.prepare();
        // Trading hours: the members' changes differ, so the order means something.
        System.setProperty("standin.clock", "2024-06-14T11:00:00");
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void industriesAreRankedByChangeBothWays() throws InterruptedException {
        new ClickDispatcher(new MarketTabHotTitleItem("Industries", "hk", 1, "industry", new ArrayList<>()), 2)
                .onClick(new View(RuntimeEnvironment.getApplication()));
        Intent intent = TestDevice.started();
        assertEquals(HotRankActivity.class.getName(), intent.getComponent().getClassName());
        HotRankActivity page = Robolectric.buildActivity(HotRankActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rcv_content);

        // instruments.json: the HK shares' industries are Banks (00005, 00939, 01398) and IT (00700 alone, so it leads).
        List<String[]> rows = new ArrayList<>();
        assertTrue(TestDevice.until(() -> rows(list, rows).size() == 2));
        List<String> names = new ArrayList<>();
        for (String[] row : rows) {
            names.add(row[0]);
            if (row[0].equals("Information Technology")) {
                assertTrue(row[2], row[2].contains("Harbour Tech Holdings"));
            }
        }
        Collections.sort(names);
        assertEquals(List.of("Banks", "Information Technology"), names);
        // reverse 1: descending by the change ratio shown.
        assertTrue(Double.parseDouble(rows.get(0)[1]) >= Double.parseDouble(rows.get(1)[1]));
        String top = rows.get(0)[0];
        // Drawn, a row reads on one line, each value under its header's title: name, lead stock, change %.
        list.requestLayout();
        TestDevice.draw(list);
        View row = (View) list.findViewById(R.id.tv_stock_name).getParent();
        ViewGroup header = (ViewGroup) page.findViewById(R.id.ll_price_change).getParent();
        assertTrue(MarketTestSupport.under(row.findViewById(R.id.tv_stock_name), header.getChildAt(0))
                && MarketTestSupport.under(row.findViewById(R.id.tv_lead_stock), header.getChildAt(1))
                && MarketTestSupport.under(row.findViewById(R.id.tv_change_ratio), page.findViewById(R.id.ll_price_change))
                && MarketTestSupport.oneLine(row.findViewById(R.id.tv_stock_name), row.findViewById(R.id.tv_lead_stock),
                        row.findViewById(R.id.tv_change_ratio)));
        assertTrue(MarketTestSupport.whole((TextView) header.getChildAt(0)) && MarketTestSupport.whole((TextView) header.getChildAt(1))
                && MarketTestSupport.whole((TextView) ((ViewGroup) page.findViewById(R.id.ll_price_change)).getChildAt(0)));

        // The sort header, by a finger, flips the order to ascending.
        TestDevice.tap(page.findViewById(R.id.ll_price_change));
        assertTrue(TestDevice.until(() -> rows(list, rows).size() == 2 && !rows.get(0)[0].equals(top)));
        assertTrue(Double.parseDouble(rows.get(0)[1]) <= Double.parseDouble(rows.get(1)[1]));

        // The concept ranking, from the "more" of the Hot Concepts on the market tab's SH-connect page
        // (instruments.json: the one concept, Stock Connect, holds sh600519 and sh601398).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_button_navi_market_page)).setChecked(true);
        // The page is chosen by a finger on its tab; drawn at a phone's size, the "more" shows something, and a finger
        // on it opens the concepts' ranking.
        assertTrue(TestDevice.until(() -> MarketTestSupport.page(main, 1) != null));
        TabLayout tabs = MarketTestSupport.page(main, 1).requireParentFragment().requireView().findViewById(R.id.tl_indicator);
        TestDevice.tap(tabs.getTabAt(1).view);
        View[] more = new View[1];
        assertTrue("the more shows nothing", TestDevice.until(() -> (more[0] = more(MarketTestSupport.page(main, 1), "Hot Concepts")) != null
                && DetailTestSupport.seen(more[0]) && MarketTestSupport.inked(more[0])));
        TestDevice.tap(more[0]);
        HotRankActivity concepts = Robolectric.buildActivity(HotRankActivity.class, TestDevice.started()).setup().get();
        RecyclerView conceptList = concepts.findViewById(R.id.rcv_content);
        assertTrue(TestDevice.until(() -> rows(conceptList, rows).size() == 1));
        assertEquals("Stock Connect", rows.get(0)[0]);
    }

    /** The "more" of the market page's ranking section of that title, once the page shows it. */
    private static View more(Fragment page, String title) {
        RecyclerView list = page == null || page.getView() == null ? null : page.requireView().findViewById(R.id.rc_layout);
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestDevice.draw(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView about = list.getChildAt(i).findViewById(R.id.tv_about);
            if (about != null && about.getText().toString().equals(title)) {
                return list.getChildAt(i).findViewById(R.id.rl_query_more);
            }
        }
        return null;
    }

    /** The rows shown: name, change ratio, lead stock. */
    private static List<String[]> rows(RecyclerView list, List<String[]> out) {
        out.clear();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_stock_name);
            if (name != null) {
                out.add(new String[] {name.getText().toString(), ((TextView) row.findViewById(R.id.tv_change_ratio)).getText().toString(),
                        ((TextView) row.findViewById(R.id.tv_lead_stock)).getText().toString()});
            }
        }
        return out;
    }
}
