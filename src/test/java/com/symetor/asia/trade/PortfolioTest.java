package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.trade.base.TradeActivity;
import java.util.regex.Pattern;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 30: the portfolio page shows demo01's positions, cash and buying power as the server holds them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PortfolioTest extends TradeTestSupport {

    @Test
    public void portfolioShowsPositionsCashAndBuyingPower() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> activity.findViewById(R.id.tl_indicator) != null);
        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(0).select(); // the user taps "Portfolio"
        View page = activity.findViewById(R.id.rv_portfolio_main);
        TestDevice.until(() -> texts(page).contains("00005.HK"));
        String shown = texts(page);
        // users.json: demo01 holds 200 hk00700 and 800 hk00005; HKD 250,000 and RMB 50,000 in cash, nothing reserved
        assertTrue(shown, Pattern.compile("00700\\.HK\n[\\d,.]+\n[\\d.]+\n200\n").matcher(shown).find());
        assertTrue(shown, Pattern.compile("00005\\.HK\n[\\d,.]+\n[\\d.]+\n800\n").matcher(shown).find());
        assertEquals("HKD 250,000.00", text(page, R.id.tv_portfolio_preview_settle_hkd_value));
        assertEquals("CNY 50,000.00", text(page, R.id.tv_portfolio_preview_settle_cny_value));
        assertEquals("HKD 250,000.00", text(page, R.id.tv_portfolio_preview_purchase_hkd_value));
        assertEquals("CNY 50,000.00", text(page, R.id.tv_portfolio_preview_purchase_cny_value));
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Every text the view tree shows, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
