package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.market.capital.CapitalFlowPage;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 16: hk00700's capital page (the quote page's capital tab) shows the server's money flow. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CapitalFlowTest extends MarketTestSupport {

    @Test
    public void capitalPageShowsTheServersMoneyFlow() throws InterruptedException {
        CapitalFlowPage capital = DetailTestSupport.select(DetailTestSupport.stockPage(), CapitalFlowPage.class);
        TextView inflow = capital.todayCapitalFlowLayout.findViewById(R.id.tv_inflow_number);
        TextView outflow = capital.todayCapitalFlowLayout.findViewById(R.id.tv_outflow_number);
        TextView trend = capital.capitalFlowTrendLayout.findViewById(R.id.tv_capital_flow_trend_value);
        assertTrue(TestDevice.until(() -> inflow.getText().length() > 0));
        // instruments.json hk00700 "capital" in units of 10,000: in, out, the last minute's net flow, the trade time
        TextView time = capital.todayCapitalFlowLayout.findViewById(R.id.tv_today_capital_update_time);
        assertEquals("220,000.0 205,000.0 +15,000.0 Updated: 06-13 16:08:00",
                inflow.getText() + " " + outflow.getText() + " " + trend.getText() + " " + time.getText());
        // the sections' titles, which the layouts hold (issue 28)
        TextView today = capital.todayCapitalFlowLayout.findViewById(R.id.tv_today_capital);
        TextView trendTitle = capital.capitalFlowTrendLayout.findViewById(R.id.tv_capital_flow_trend);
        assertEquals("Today's Capital Flow | Capital Flow Trend", today.getText() + " | " + trendTitle.getText());
        // short selling is supported (instruments.json "230": 1) and no short position is held: no holdings' hint
        assertTrue(capital.shortSellLayout.isShown());
        assertFalse(capital.shortSellLayout.findViewById(R.id.tv_holding_shares_hint).isShown());
    }
}
