/*
 * Robolectric test that logs in as demo01, opens the trade screen on its first tab, and checks the
 * portfolio's positions and cash against the account the server holds. Rows are checked by
 * matching regexes against one flattened snapshot of all visible texts, so each cell must appear
 * on its own line in layout order. A finger on the 00700 holding then reveals its operations, and
 * the test checks that the quote entry starts the stock activity and that the buy/sell entry fills
 * the order form's code.
 */
package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.trade.base.TradeActivity;
import java.util.regex.Pattern;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.market.stock.MarketStockActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 30: the portfolio page shows demo01's positions, cash and buying power as the server holds them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class PortfolioTest extends TradeTestSupport {

    @Test
    public void portfolioShowsPositionsCashAndBuyingPower() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> activity.findViewById(R.id.tl_indicator) != null);
        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(0).select(); // the user taps "Portfolio"
        // Tab labels are checked only after the first tab is selected, so its selected styling is
        // part of the check.
        assertTrue("Portfolio | Trade | Orders read", TestDevice.tabsRead(activity.findViewById(R.id.tl_indicator)));
        View page = activity.findViewById(R.id.rv_portfolio_main);
        // Waiting on the second holding makes sure both rows have loaded before the single
        // snapshot below is taken.
        TestDevice.until(() -> texts(page).contains("00005.HK"));
        // The snapshot also serves as the failure message, so a mismatch prints everything the
        // page showed.
        String shown = texts(page);
        // users.json: demo01 holds 200 hk00700 and 800 hk00005; HKD 250,000 and RMB 50,000 in cash, nothing reserved
        assertTrue(shown, Pattern.compile("00700\\.HK\n[\\d,.]+\n[\\d.]+\n200\n").matcher(shown).find());
        // The cells run code, a number that may have commas, a plain decimal, then quantity; for
        // example "00005.HK\n1,234.50\n0.85\n800\n" would match.
        assertTrue(shown, Pattern.compile("00005\\.HK\n[\\d,.]+\n[\\d.]+\n800\n").matcher(shown).find());
        assertEquals("HKD 250,000.00", text(page, R.id.tv_portfolio_preview_settle_hkd_value));
        assertEquals("CNY 50,000.00", text(page, R.id.tv_portfolio_preview_settle_cny_value));
        assertEquals("HKD 250,000.00", text(page, R.id.tv_portfolio_preview_purchase_hkd_value));
        assertEquals("CNY 50,000.00", text(page, R.id.tv_portfolio_preview_purchase_cny_value));

        // Drawn once, a finger on the 00700 holding shows its operations by their words:
        // "Quote" opens its stock page, "Buy/Sell" the order form for it.
        TestDevice.draw(activity.getWindow().getDecorView());
        TestDevice.tap(shown(page, "00700.HK"));
        String quote = activity.getString(R.string.resource_quote);
        String buySell = activity.getString(R.string.resource_buy_and_sell);
        // The wait is for the revealed entry to be laid out with a height, not just for it to
        // exist, before it is drawn and tapped.
        TestDevice.until(() -> shown(page, quote) != null && shown(page, quote).getHeight() > 0);
        // A second draw is needed because the operation entries were not on screen when the first
        // one ran.
        TestDevice.draw(activity.getWindow().getDecorView());
        TestDevice.tap(shown(page, quote));
        assertEquals(MarketStockActivity.class.getName(), TestDevice.started().getComponent().getClassName());
        TestDevice.tap(shown(page, buySell));
        TestDevice.until(() -> activity.findViewById(R.id.et_stock_code) != null
                && ((EditText) activity.findViewById(R.id.et_stock_code)).getText().toString().contains("00700"));
        // The wait only needs "00700" to appear; this line then pins the exact format the form
        // gives it.
        assertEquals("HK 00700", ((EditText) activity.findViewById(R.id.et_stock_code)).getText().toString());
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Every text the view tree shows, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // isShown is false when the view or any ancestor is hidden, so folded or gone rows add
        // nothing. TextView subclasses such as EditText count too.
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('\n');
        }
        // Recursion in child order puts a parent's text before its descendants' texts; an empty
        // tree yields "".
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
