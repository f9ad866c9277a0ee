package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.brief.ui.CompanyDetailFrame;
import app.brief.ui.HkBriefCompanyFrame;
import app.util.CommonUtils;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.view.BusinessCommentaryActivity;
import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity;
import com.symetor.asia.market.detail.brief.view.StockDividendActivity;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.market.StockCommonReq;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 14: hk00700's F10 brief (the quote page's introduction page: profile, executives, dividends), and the
 * executives, dividends and business commentary screens its "more" links open by their routes, filled from the
 * stand-in server; a fund's profile page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompanyBriefTest extends MarketTestSupport {

    @Test
    public void briefShowsProfileAndItsListsOpenExecutivesAndDividends() throws InterruptedException {
        HkBriefCompanyFrame brief = DetailTestSupport.select(DetailTestSupport.stockPage(), HkBriefCompanyFrame.class);
        // the profile: instruments.json hk00700's name, listing day 20040616 and shares
        assertTrue(TestDevice.until(() -> text(brief.getContentContainer(), R.id.tv_company_name_content) != null));
        assertEquals("Harbour Tech Holdings", text(brief.getContentContainer(), R.id.tv_company_name_content));
        assertEquals("2004-06-16", text(brief.getContentContainer(), R.id.tv_ipo_time_content));
        assertEquals("9300000000", text(brief.getContentContainer(), R.id.tv_total_stock_content));

        // the executives' "more" opens their screen by route: hk00700's "executives", in the reader's language
        brief.getExecutiveAdapter().recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        Intent intent = TestDevice.started();
        assertEquals(CompanyExecutiveActivity.class.getName(), intent.getComponent().getClassName());
        CompanyExecutiveActivity executives = Robolectric.buildActivity(CompanyExecutiveActivity.class, intent).setup().get();
        assertTrue(TestDevice.until(() -> texts(executives.recyclerView, R.id.tv_title).size() == 3));
        assertEquals(List.of("Lam Ka Ming", "Chan Wai Yee", "Wong Siu Fung"), texts(executives.recyclerView, R.id.tv_title));
        assertEquals("Chief Financial Officer", texts(executives.recyclerView, R.id.position).get(1));

        // the dividends' "more": "dividends", newest first, dates as yyyy-MM-dd
        brief.getDividendsAdapter().recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        intent = TestDevice.started();
        assertEquals(StockDividendActivity.class.getName(), intent.getComponent().getClassName());
        StockDividendActivity dividends = Robolectric.buildActivity(StockDividendActivity.class, intent).setup().get();
        assertTrue(TestDevice.until(() -> texts(dividends.recyclerView, R.id.tv_detail).size() == 3));
        assertEquals("2023 final dividend: HKD 3.40 per share", texts(dividends.recyclerView, R.id.tv_detail).get(0));
        assertEquals(List.of("2024-05-16", "2023-05-17", "2022-05-19"), texts(dividends.recyclerView, R.id.tv_expire_date));
        assertEquals("2024-05-31", texts(dividends.recyclerView, R.id.tv_payout_date).get(0));

        // the business commentary its operating-status "more" opens: the request goes out and its answer is cached
        CommonUtils.Companion.navigateToBusinessCommentary("hk", 0, "00700", "Harbour Tech Holdings");
        Robolectric.buildActivity(BusinessCommentaryActivity.class, TestDevice.started()).setup();
        Map<String, String> query = new StockCommonReq().setMarketCode("hk").setStockCode("00700").getQuery();
        assertTrue(TestDevice.until(() -> {
            try {
                return ApiProviders.INSTANCE.marketCacheService().getOperatingStatusCache(query).blockingGet() != null;
            } catch (RuntimeException nothingCached) {
                return false;
            }
        }));

        // A fund's profile page (the stand-in holds no fund: hk00005 opened as one): nothing is cached on a first
        // visit, and the network answer fills its rows.
        CompanyDetailFrame fund = DetailTestSupport.select(DetailTestSupport.stockPage("Pacific Bank Group", "00005", "020102"),
                CompanyDetailFrame.class);
        assertTrue(TestDevice.until(() -> fund.constituentAdapter.getCount() == 2));
        assertEquals(List.of("Listing Date 1991-06-03", "Board Lot 400"), List.of(pair(fund, 0), pair(fund, 1)));
    }

    /** Row {@code index} of a profile page: its title and value. */
    private static String pair(CompanyDetailFrame page, int index) {
        LinearLayout row = (LinearLayout) page.constituentAdapter.getView(index, null, page.constituentList);
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The text of the view {@code id} in each shown row of the list. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = text(list.getChildAt(i), id);
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }
}
