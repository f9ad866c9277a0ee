package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.brief.ui.HkBriefCompanyFrame;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity;
import com.symetor.asia.market.detail.brief.view.StockDividendActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 14: hk00700's F10 brief (the quote page's introduction page: profile, executives, dividends), and the
 * executives and dividends screens its "more" links open by their routes, filled from the stand-in server.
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
