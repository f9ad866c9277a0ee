package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.symetor.asia.trade.PortfolioTest.texts;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import app.util.CommonUtils;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.finance.FinanceDetailActivity;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.market.FinanceDetailData;
import com.symetor.asia.network.model.market.FinanceIndicatorResp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 15: a stock's financial statement, opened as the finance page opens it, and the finance page's indicator history, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class FinanceDetailTest extends MarketTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void incomeStatementShowsTheServersRowsAndYears() throws InterruptedException {
        RuntimeEnvironment.getApplication(); // the app starts (ARouter)
        CommonUtils.Companion.navigateToFinanceDetail("hk", "00700", "income");
        Intent intent = TestDevice.started();
        assertEquals(FinanceDetailActivity.class.getName(), intent.getComponent().getClassName());
        FinanceDetailActivity page = Robolectric.buildActivity(FinanceDetailActivity.class, intent).setup().get();

        // instruments.json hk00700 "finance.income": 3 rows (revenue, gross profit, net profit) for 2023 and 2022.
        assertTrue(TestDevice.until(() -> page.getRightAdapter().items.size() == 3));
        assertEquals("Income statement (HKD m)", page.leftTableTitle.getText().toString());
        assertEquals("Revenue", ((FinanceDetailData.Item) page.leftAdapter.items.get(0)).getTitle());
        LinearLayout years = page.findViewById(R.id.right_title_container);
        assertEquals("2023 Annual", ((TextView) years.getChildAt(0).findViewById(R.id.tv_table_content_right_title)).getText().toString());
        List<FinanceDetailData.Data> revenue = (List<FinanceDetailData.Data>) page.getRightAdapter().items.get(0);
        assertEquals("609,015", revenue.get(0).getValue());
        assertEquals("554,552", revenue.get(1).getValue());
        // drawn at a phone's width, each report type reads whole on one line
        TestDevice.draw(years);
        RadioGroup types = page.findViewById(R.id.rg_constituent_tab);
        for (int k = 0; k < types.getChildCount(); k++) {
            TextView type = (TextView) types.getChildAt(k);
            assertEquals(type.getText() + " in lines", 1, type.getLayout().getLineCount());
        }
        // "Year on year" ticked by a finger: each year is followed by its change on the year before (609,015 on 554,552), where one is listed
        TestDevice.tap(page.findViewById(R.id.focusView));
        assertTrue(TestDevice.until(() -> texts(page.findViewById(R.id.right_container_listview)).startsWith("609,015\n9.82%\n554,552\n--\n")));
        // the title ("Income Statement") tapped by a finger drops the popup of the statements
        TestDevice.tap(page.centerTitle);
        assertTrue(TestDevice.until(() -> page.getPopupWindow().isShowing() && texts(page.getPopupWindow().getListView())
                .equals("Financial Ratios\nIncome Statement\nBalance Sheet\nCash Flow Statement\n")));

        // The finance page's indicator (financeindicator) of hk00005, as FinanceFrame asks it through the app's client:
        // its revenue by year (report type 4, annual), newest first, each against the year before (the tab draws them as its
        // graph's bars).
        FinanceIndicatorResp indicator = ApiProviders.getService().getFinanceIndicator("hk", "00005", 1078, 4, 1).blockingGet().getData();
        List<String> reports = new ArrayList<>();
        for (FinanceIndicatorResp.FinanceDataModel report : indicator.cmpData.financeData) {
            reports.add(report.yearEnd + " " + report.cmpValue);
        }
        assertEquals(List.of("2023 0.2771", "2022 0.0439", "2021 "), reports);
    }
}
