package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.order.RouteHelper;
import cn.belnorex.graph.entity.KLineEntity;
import account.model.QuotesLevel;
import com.google.gson.Gson;
import com.symetor.asia.account.AccountService;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.network.model.market.StockDetailResp;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.stock.MarketStockActivity;
import java.util.ArrayList;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: a stock's quote detail, opened as the lists open it, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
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
        // Its "Portfolio" shows whole at a phone's width.
        TextView portfolio = ((RecyclerView) page.findViewById(R.id.rv_stock_bottom_btn)).getChildAt(1).findViewById(R.id.tv_stock_bottom);
        TestDevice.draw(portfolio);
        assertEquals("Portfolio", portfolio.getText().toString());
        assertTrue(whole(portfolio));
        // The chart's interval tab shows "Minutes" on one line beside its drop-down mark.
        TextView minutes = (TextView) ((ViewGroup) page.superGraphLayout.getTabIndicator().tabContainer.getChildAt(5)).getChildAt(0);
        assertEquals("Minutes", minutes.getText().toString());
        assertTrue(whole(minutes));
        // The badges (hk00700: connect, margin), tapped by a finger, open their tips, whose list has the dialog's room.
        TestDevice.tap(page.findViewById(R.id.cfl_stock_icons));
        assertTrue(TestDevice.until(() -> ShadowDialog.getLatestDialog() != null));
        RecyclerView tips = ShadowDialog.getLatestDialog().findViewById(R.id.rv_icon_tips);
        TestDevice.draw(tips);
        assertEquals(2, tips.getChildCount());
        assertEquals(((View) tips.getParent()).getHeight(), tips.getHeight());
        for (int i = 0; i < 2; i++) {
            assertTrue(whole(tips.getChildAt(i).findViewById(R.id.tv_tips)));
        }
        // The tips read on the dialog's own background, not on the page under it, in the White skin and in the Blue.
        assertTrue(readable(tips));
        ShadowDialog.getLatestDialog().dismiss();
        SkinManager.INSTANCE.changeSkin(page, "_blue");
        TestDevice.tap(page.findViewById(R.id.cfl_stock_icons));
        assertTrue(TestDevice.until(() -> ShadowDialog.getLatestDialog().isShowing()));
        RecyclerView blueTips = ShadowDialog.getLatestDialog().findViewById(R.id.rv_icon_tips);
        TestDevice.draw(blueTips);
        assertTrue(readable(blueTips));
        ShadowDialog.getLatestDialog().dismiss();
        SkinManager.INSTANCE.changeSkin(page, "");
        // A listed HK share offers Trade, not the new-listing entry, in its bottom list.
        assertEquals("Trade", rows(page.findViewById(R.id.rv_stock_bottom_btn), new ArrayList<>(),
                R.id.tv_order_button, R.id.tv_order_button).get(0));

        // The order book under the chart: the server's first bid at the last price, the first ask a tick (0.2) above.
        RecyclerView list = page.findViewById(R.id.rv_stock_page);
        draw(list);
        List<String> levels = rows(page.findViewById(R.id.rv_handicap), new ArrayList<>(), R.id.tv_transaction_name,
                R.id.tv_transaction_name, R.id.tv_transaction_price);
        assertEquals(List.of("Bid 1 403.800", "Ask 1 404.000"), levels.subList(0, 2));
        // An HK book holds ten levels a side: the tenth bid nine ticks under the first, the tenth ask ten ticks above.
        assertEquals(List.of("Bid 10 402.000", "Ask 10 405.800"), levels.subList(18, 20));
        // The bid/ask bar turns from the bids' colour to the asks' where the bids' share (tv_buy_percent) ends.
        assertEquals(Double.parseDouble(text(page, R.id.tv_buy_percent)), split(page), 0.5);

        // The day K-line tab loads the 60 held daily bars; the newest is [409.6, 410.6, 399.6, 403.8].
        page.superGraphLayout.getTabIndicator().tabContainer.getChildAt(2).performClick();
        assertTrue(TestDevice.until(() -> page.superGraphLayout.getDataCache().get("0_1") != null));
        List<KLineEntity> bars = page.superGraphLayout.getDataCache().get("0_1");
        assertEquals(60, bars.size());
        KLineEntity newest = bars.get(bars.size() - 1);
        assertEquals(409.6, newest.open, 1e-9);
        assertEquals(403.8, newest.close, 1e-9);

        // Each period's chart draws with no cross-line shown: the day's, then the week's and the month's.
        draw(list);
        for (int tab = 3; tab <= 4; tab++) {
            String key = (tab - 2) + "_1";
            page.superGraphLayout.getTabIndicator().tabContainer.getChildAt(tab).performClick();
            assertTrue(TestDevice.until(() -> page.superGraphLayout.getDataCache().get(key) != null));
            draw(list);
        }

        // A Shanghai-connect share (instruments.json sh601398, connect "1") offers Trade in its bottom list.
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "sh", "", "601398", "010101");
        MarketStockActivity sh = Robolectric.buildActivity(MarketStockActivity.class, TestDevice.started()).setup().get();
        assertTrue(TestDevice.until(() -> "5.79".equals(text(sh, R.id.mstv_stock_current_price))));
        assertEquals(List.of("Trade"), rows(sh.findViewById(R.id.rv_stock_bottom_btn), new ArrayList<>(),
                R.id.tv_order_button, R.id.tv_order_button));
        // Its book holds five levels a side; the rows past them count on from the last one.
        draw(sh.findViewById(R.id.rv_stock_page));
        assertEquals(List.of("Bid 5", "Ask 5", "Bid 6", "Ask 6"), rows(sh.findViewById(R.id.rv_handicap),
                new ArrayList<>(), R.id.tv_transaction_name, R.id.tv_transaction_name).subList(8, 12));
        // Its bar splits at its own share, not at the first stock's.
        assertEquals(Double.parseDouble(text(sh, R.id.tv_buy_percent)), split(sh), 0.5);
        assertNotEquals(split(page), split(sh), 1);

        // A fund whose data gives it a trading state (instruments.json hk03188, "S": halted) shows it in place of its price.
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", "", "03188", "020102");
        MarketStockActivity fund = Robolectric.buildActivity(MarketStockActivity.class, TestDevice.started()).setup().get();
        assertTrue(TestDevice.until(() -> "S".equals(text(fund, R.id.mstv_stock_current_price))));

        // A US share's detail with trades shows them in the deal list to an account with US query rights (a quote
        // level answer that holds a counter and no period).
        QuotesLevel level = ((AccountService) AccountManager.getInstance().getAccountProvider()).currentAccount
                .getUserProfile().getQuotesLevel();
        level.setCounter(500);
        page.superGraphLayout.bindSecurity("us", "AAPL", "010104", "Apple");
        page.superGraphLayout.updateDetail(new Gson().fromJson("{\"2\":\"190.00\",\"trade_detail\":"
                + "[{\"t\":\"09:30:00\",\"p\":\"190.50\",\"m\":\"100\"}]}", StockDetailResp.class));
        level.setCounter(null);
        assertEquals(List.of("09:30:00 190.50 100"), rows(page.superGraphLayout.getInfoListLayout().dealList,
                new ArrayList<>(), R.id.tv_title, R.id.tv_title, R.id.actv_content, R.id.actv_detail));
    }

    /** The page's list laid out on a tall screen and drawn once. */
    private static void draw(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3840);
        list.draw(new Canvas(Bitmap.createBitmap(1080, 3840, Bitmap.Config.ARGB_8888)));
    }

    /** Whether each tip's title and description read on what the dialog draws behind them (TestDevice.reads). */
    private static boolean readable(RecyclerView tips) {
        boolean reads = tips.getChildCount() > 0;
        for (int i = 0; reads && i < tips.getChildCount(); i++) {
            for (int id : new int[] {R.id.tv_tips, R.id.tv_description}) {
                TextView text = tips.getChildAt(i).findViewById(id);
                reads &= text.getVisibility() != View.VISIBLE || TestDevice.reads(tips.getRootView(), text);
            }
        }
        return reads;
    }

    /** Where the page's bid/ask bar, drawn, first turns from the colour at its left end, in % of its width. */
    private static double split(MarketStockActivity page) {
        Bitmap bar = TestDevice.drawn(page.findViewById(R.id.pb_handicap));
        int y = bar.getHeight() / 2;
        int x = 0;
        while (x < bar.getWidth() && bar.getPixel(x, y) == bar.getPixel(0, y)) {
            x++;
        }
        return 100.0 * x / bar.getWidth();
    }

    private static String text(MarketStockActivity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
