package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.brief.ui.CompanyDetailFrame;
import app.brief.ui.HkBriefCompanyFrame;
import app.util.CommonUtils;
import brief.MainBusinessView;
import brief.PageTitleAdapter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.adapter.MainBusinessCompositionDetailAdapter;
import com.symetor.asia.market.detail.brief.view.BusinessCommentaryActivity;
import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity;
import com.symetor.asia.market.detail.brief.view.CompanyBuyBackActivity;
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionDetailActivity;
import com.symetor.asia.market.detail.brief.view.SharesOwnershipChangeActivity;
import com.symetor.asia.market.detail.brief.view.SharesSplitActivity;
import com.symetor.asia.market.detail.brief.view.StockDividendActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 14: hk00700's F10 brief (the quote page's introduction page: profile, executives, dividends, shareholding
 * changes, splits, buy-backs, commentary, main business), and the screens its "more" links open by their routes,
 * filled from the stand-in server; a fund's profile page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class CompanyBriefTest extends MarketTestSupport {

    @Test
    public void briefShowsProfileAndItsListsOpenExecutivesAndDividends() throws InterruptedException {
        HkBriefCompanyFrame brief = DetailTestSupport.select(DetailTestSupport.stockPage(), HkBriefCompanyFrame.class);
        // the profile: instruments.json hk00700's name, listing day 20040616, shares and issue price
        assertTrue(TestDevice.until(() -> text(brief.getContentContainer(), R.id.tv_company_name_content) != null));
        assertEquals("Harbour Tech Holdings", text(brief.getContentContainer(), R.id.tv_company_name_content));
        // its chairman, industry (sector BK1002, its members' average change before the open) and major shareholder
        assertEquals("Lam Ka Ming", text(brief.getContentContainer(), R.id.tv_company_chairman_content));
        assertEquals("Information Technology  0.00%", text(brief.getContentContainer(), R.id.tv_industry_info_content));
        assertEquals("Lam Family Trust", text(brief.getContentContainer(), R.id.tv_main_share_holder_content));
        assertEquals("2004-06-16", text(brief.getContentContainer(), R.id.tv_ipo_time_content));
        assertEquals("9300000000", text(brief.getContentContainer(), R.id.tv_total_stock_content));
        assertEquals("HKD 3.950", text(brief.getContentContainer(), R.id.tv_issue_price_content));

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

        // the shareholding changes' "more": "ownership", the change against the holding before it
        brief.getOwnerChangeAdapter().recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        SharesOwnershipChangeActivity owners = Robolectric.buildActivity(SharesOwnershipChangeActivity.class,
                TestDevice.started()).setup().get();
        assertTrue(TestDevice.until(() -> texts(owners.recyclerView, R.id.tv_name).size() == 2));
        assertEquals(List.of("Southbound Investment Fund", "Lam Ka Ming"), texts(owners.recyclerView, R.id.tv_name));
        assertEquals(List.of("+2.36%", "-0.38%"), texts(owners.recyclerView, R.id.tv_change_value));

        // the share splits' "more": "splits"
        brief.getShareSplitAdapter().recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        SharesSplitActivity splits = Robolectric.buildActivity(SharesSplitActivity.class, TestDevice.started()).setup().get();
        assertTrue(TestDevice.until(() -> texts(splits.recyclerView, R.id.tv_detail).size() == 1));
        assertEquals("2014-05-15 Subdivision Each share split into 5 shares", texts(splits.recyclerView, R.id.tv_time).get(0)
                + " " + texts(splits.recyclerView, R.id.tv_method).get(0) + " " + texts(splits.recyclerView, R.id.tv_detail).get(0));

        // the buy-backs' "more": "buybacks", newest first
        brief.getBuyBackAdapter().recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        CompanyBuyBackActivity buybacks = Robolectric.buildActivity(CompanyBuyBackActivity.class, TestDevice.started())
                .setup().get();
        assertTrue(TestDevice.until(() -> texts(buybacks.recyclerView, R.id.tv_price).size() == 3));
        assertEquals(List.of("368.200", "366.000", "371.400"), texts(buybacks.recyclerView, R.id.tv_price));
        assertEquals("2024-06-12", texts(buybacks.recyclerView, R.id.tv_time).get(0));

        // the commentary ("operating") on the brief, and its main-business composition's "more" under Blue: the reports held,
        // and the first one's titles, table header and rows read on the screen
        assertEquals("First-quarter revenue rose 6% year on year; cloud and advertising lifted the gross margin.",
                text(brief.getContentContainer(), R.id.etv_retrospect));
        SkinManager.INSTANCE.changeSkin(brief.getContext(), "_blue");
        brief.getContentContainer().findViewById(R.id.hk_company_main_business_composition_layout).findViewById(R.id.tv_more)
                .performClick();
        MainBusinessCompositionDetailActivity business = Robolectric.buildActivity(MainBusinessCompositionDetailActivity.class,
                TestDevice.started()).setup().get();
        assertTrue(TestDevice.until(() -> business.viewPager.getAdapter().getCount() == 2));
        assertEquals("2023" + business.getString(R.string.market_annals),
                business.viewPager.getAdapter().getPageTitle(0).toString());
        TestDevice.draw(business.viewPager);
        MainBusinessView report = ((MainBusinessCompositionDetailAdapter) business.viewPager.getAdapter()).holders.get(0);
        RecyclerView table = report.recyclerView.getChildAt(1).findViewById(R.id.rv_content);
        for (View row : new View[] {report.recyclerView.getChildAt(0), table.getChildAt(0), table.getChildAt(1)}) {
            assertTrue("composition rows unread under Blue", TestDevice.reads(report.getRootView(), row.findViewById(R.id.tv_name)));
        }

        // the commentary's own screen (BusinessCommentaryActivity), opened under Blue: hk00005's look-back and outlook
        // pages, their tabs (the chosen one too) read on the screen
        CommonUtils.Companion.navigateToBusinessCommentary("hk", 0, "00005", "Pacific Bank Group");
        BusinessCommentaryActivity commentary = Robolectric.buildActivity(BusinessCommentaryActivity.class, TestDevice.started())
                .setup().get();
        ViewPager pages = commentary.findViewById(R.id.view_pager);
        assertTrue(TestDevice.until(() -> pages.getAdapter().getCount() == 2));
        assertTrue("commentary tabs unread under Blue",
                FinanceCompareTest.tabsRead(commentary.findViewById(R.id.csi_indicator), true));
        SkinManager.INSTANCE.changeSkin(brief.getContext(), "");
        assertEquals("The bank expects modest loan growth and will continue its share buy-back.",
                ((TextView) ((ScrollView) ((PageTitleAdapter) pages.getAdapter()).pageViews.get(1)).getChildAt(0)).getText().toString());

        // A fund's profile page (hk03188, with instruments.json's "fund"), opened as a list opens it, with its type:
        // nothing is cached on a first visit, and the network answer fills its rows.
        CompanyDetailFrame fund = DetailTestSupport.select(DetailTestSupport.stockPage("Pacific Bank Shares ETF", "03188",
                "020102"), CompanyDetailFrame.class);
        assertTrue(TestDevice.until(() -> fund.constituentAdapter.getCount() == 8));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rows.add(pair(fund, i));
        }
        assertEquals(List.of("ETF Type Equity", "Underlying Asset HK bank shares", "Issuer Pacific Asset Management",
                "Listing Date 2012-11-05", "Fund Size 12,500,000,000", "Management Fee 0.50%", "Fund Currency HKD",
                "Board Lot 200"), rows);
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
