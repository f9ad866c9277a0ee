package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.symetor.asia.trade.PortfolioTest.texts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;
import app.finance.FinanceComparePage;
import app.finance.FinanceFrame;
import app.market.ui.MinutePopupDialog;
import cn.belnorex.graph.FinanceGraph;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.finance.FinanceCompareActivity;
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;
import java.util.Arrays;
import java.util.StringJoiner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: hk00005's finance tab (its indicators, statement summary, industry rank) and its net profit against its bank peers on the tab's "more". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class FinanceCompareTest extends MarketTestSupport {

    @Test
    public void netProfitPageRanksThePeersFromTheServer() throws InterruptedException {
        // hk00005's finance tab: its net profit cell picked, then its "more"
        FinanceFrame finance = DetailTestSupport.select(DetailTestSupport.stockPage("Pacific Bank Group", "00005", "010104"),
                FinanceFrame.class);
        finance.getMGridView().performItemClick(null, 2, 2);
        assertEquals("Net Profit", finance.getMReportTitleView().getText().toString());
        // instruments.json hk00005: its 2023 annual indicators (financeindicator) in every cell, the summary of its held
        // statement (query/finance); on the industry tab, its net profit's rank among the HK banks (financecompare)
        String tab = "\nLatest\nRevenue\n66.06B \nNet Assets per Share\n8.95 \nNet Profit\n24.56B \nCash Flow per Share\n2.31 \n"
                + "Gross Margin\n58.40%\nBasic EPS\n1.15 \nROE (Weighted)\n12.85%\nDebt to Assets\n92.46%\n2023Annual Report\n(HKD)\n"
                + "Financial Comparison\nIndustry Comparison\nNet Profit (B)\nMore Details\nIncome statement (HKD m)\n2023 Annual\n"
                + "Operating income\n66,058\nNet interest income\n35,816\nNet profit\n24,559\n";
        TestDevice.until(() -> tab.equals(texts(finance.getMContentView())));
        assertEquals(tab, texts(finance.getMContentView()));
        // drawn at a phone's width, each cell's label and value read whole, the value above the row under it
        GridView grid = finance.getMGridView();
        TestDevice.draw(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.tv_title);
            TextView value = grid.getChildAt(i).findViewById(R.id.tv_value);
            Rect drawn = new Rect(0, 0, value.getWidth(), value.getHeight());
            grid.offsetDescendantRectToMyCoords(value, drawn);
            int end = i + 3 < grid.getChildCount() ? grid.getChildAt(i + 3).getTop() : grid.getHeight();
            assertTrue(title.getText() + " cut", whole(title) && whole(value) && drawn.bottom <= end);
        }
        // the picked cell (Net Profit) is told from the others: drawn, its fill and its label's colour are not the first cell's
        View picked = grid.getChildAt(2);
        View first = grid.getChildAt(0);
        assertTrue(TestDevice.drawn(picked).getPixel(1, 1) != TestDevice.drawn(first).getPixel(1, 1)
                && ((TextView) picked.findViewById(R.id.tv_title)).getCurrentTextColor() != ((TextView) first.findViewById(R.id.tv_title)).getCurrentTextColor());
        // picked by a finger, Gross Margin under Blue, then Net Profit again under White: its value reads on its fill
        // and is coloured unlike the first cell's
        for (String skin : new String[] {"_blue", ""}) {
            SkinManager.INSTANCE.changeSkin(grid.getContext(), skin);
            int cell = skin.isEmpty() ? 2 : 4;
            TestDevice.tap(grid.getChildAt(cell));
            TestDevice.draw(grid);
            assertTrue(TestDevice.until(() -> grid.getCheckedItemPosition() == cell && grid.getChildAt(cell).isActivated()));
            TextView value = grid.getChildAt(cell).findViewById(R.id.tv_value);
            assertTrue(value.getText() + " unread or unmarked under \"" + skin + "\"", TestDevice.reads(grid.getChildAt(cell), value)
                    && value.getCurrentTextColor() != ((TextView) grid.getChildAt(0).findViewById(R.id.tv_value)).getCurrentTextColor());
        }
        // The graph's periods (Latest: every held report, instruments.json "past"), each with its change against the
        // report of its type a year before, where one is held
        assertEquals("2021Annual Report 2022Interim Report 2022Annual Report +27.19% 2023Q1 Report 2023Interim Report +58.00% "
                + "2023Annual Report +53.16%", periods(finance));
        // drawn on the page, the periods and the YoY caption under the plot stand out from it
        FinanceGraph graph = finance.getMFinanceGraph();
        Bitmap shot = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable window = ((Activity) graph.getContext()).getWindow().getDecorView().getBackground();
        window.setBounds(0, 0, shot.getWidth(), shot.getHeight());
        window.draw(new Canvas(shot));
        int background = shot.getPixel(0, 0);
        graph.draw(new Canvas(shot));
        // under the plot, the periods' two lines ("2023" over "Annual Report") and the YoY caption's ("Year " over "on
        // year", in the right corner) each have ink, the second whole above the graph's bottom edge
        int plot = graph.getHeight() - graph.getPaddingBottom() - Math.round(35 * graph.getResources().getDisplayMetrics().density);
        for (int from : new int[] {0, shot.getWidth() * 13 / 14}) {
            String lines = inkLines(shot, background, plot + 2, from);
            assertTrue("lines of ink under the plot " + lines, lines.matches("\\d+-\\d+ \\d+-\\d+")
                    && !lines.endsWith("-" + (shot.getHeight() - 1)));
        }
        // The report popup's choices: the net profits of that report type; Q3, of which none is held, shows "No content"
        assertReports(finance, "Annual Report", "2021Annual Report 2022Annual Report +27.19% 2023Annual Report +53.16%");
        assertReports(finance, "Interim Report", "2022Interim Report 2023Interim Report +58.00%");
        assertReports(finance, "Q1 Report", "2023Q1 Report");
        assertReports(finance, "Q3 Report", "");
        assertEquals("No content", finance.getMRichLayout().getTextView().getText().toString());
        finance.<View>findViewById(R.id.tv_industry_cmp).performClick();
        ListView ranks = finance.findViewById(R.id.lv_list_view);
        assertTrue(TestDevice.until(() -> ranks.isShown() && texts(ranks).endsWith("\n3\nPacific Bank Group\n24.56B\n")));
        finance.<View>findViewById(R.id.tv_more_detail).performClick();
        Intent intent = TestDevice.started();
        FinanceCompareActivity page = Robolectric.buildActivity(FinanceCompareActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        FinanceComparePage netProfit = (FinanceComparePage) ((FramePagerAdapter) pager.getAdapter()).getFrameList()
                .get(pager.getCurrentItem());
        assertEquals(1085, netProfit.getCompareType());
        // its tabs, opened under White and switched to Blue and back while open: the chosen one reads in each skin, the
        // others too under Blue (under White they take FinanceCompareSkin's text90)
        CenterScaleIndicator tabs = page.findViewById(R.id.csi_tab);
        for (String skin : new String[] {"", "_blue", ""}) {
            SkinManager.INSTANCE.changeSkin(page, skin);
            assertTrue("compare tabs unread under \"" + skin + "\"", tabsRead(tabs, !skin.isEmpty()));
        }

        // instruments.json "indicators" 1085 of the HK banks (sector BK1001): their average, then 01398, 00939, 00005
        assertTrue(TestDevice.until(() -> netProfit.getAdapter().getCount() == 4));
        ListView list = (ListView) netProfit.getLayout().getChildAt(netProfit.getLayout().getChildCount() - 1);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = netProfit.getAdapter().getView(i, null, list);
            shown.append(text(row, R.id.tv_number)).append(' ').append(text(row, R.id.tv_title)).append(' ')
                    .append(text(row, R.id.tv_value)).append('\n');
        }
        assertEquals(" Industry Average 240.39B\n1 Eastern Industrial Bank 363.90B\n2 Example Holdings 332.70B\n3 Pacific Bank Group 24.56B\n",
                shown.toString());
    }

    /**
     * Whether the indicator's chosen tab, and if all its other shown tabs too, read on the screen drawn behind them (as
     * TestDevice.reads, at the tab's unscaled top left: the chosen tab's grown text reaches past the screen's edge).
     */
    static boolean tabsRead(CenterScaleIndicator tabs, boolean all) {
        TestDevice.draw(tabs);
        Bitmap screen = TestDevice.drawn(tabs.getRootView());
        int[] at = new int[2];
        tabs.tabContainer.getLocationInWindow(at);
        boolean read = tabs.getTabCount() > 1;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            int x = at[0] + tabs.tabContainer.getChildAt(i).getLeft();
            int behind = x < 0 || x >= screen.getWidth() ? 0 : screen.getPixel(x, at[1]);
            read &= !(all || i == tabs.getCurrentIndex()) || x < 0 || x >= screen.getWidth()
                    || Color.alpha(behind) == 255 && ColorUtils.calculateContrast(tabs.getTabView(i).getCurrentTextColor(), behind) >= 4.5;
        }
        return read;
    }

    private static void assertReports(FinanceFrame finance, String choice, String periods) throws InterruptedException {
        finance.getMTypeSwitchView().performClick();
        MinutePopupDialog popup = (MinutePopupDialog) ShadowDialog.getLatestDialog();
        int position = Arrays.asList(popup.adapter.items).indexOf(choice);
        popup.<ListView>findViewById(R.id.lv_dialog).performItemClick(null, position, position);
        TestDevice.until(() -> periods.equals(periods(finance)));
        assertEquals(periods, periods(finance));
        finance.getMFinanceGraph().draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
    }

    /** The periods under the graph's bars, oldest first, each with the change the graph plots, where it has one. */
    private static String periods(FinanceFrame finance) {
        StringJoiner names = new StringJoiner(" ");
        finance.getMFinanceGraph().getCmpEntity().pointList.forEach(p -> names.add(p.name
                + (p.hasCmpValue ? String.format(" %+.2f%%", p.cmpValue) : "")));
        return names.toString();
    }

    /** The runs of rows from top down that have ink (against the page) right of x0, each as "first-last". */
    private static String inkLines(Bitmap shot, int background, int top, int x0) {
        StringJoiner lines = new StringJoiner(" ");
        for (int y = top, start = -1; y <= shot.getHeight(); y++) {
            boolean ink = false;
            for (int x = x0; y < shot.getHeight() && x < shot.getWidth() && !ink; x++) {
                int c = shot.getPixel(x, y);
                ink = Math.abs(Color.red(c) - Color.red(background)) + Math.abs(Color.green(c) - Color.green(background))
                        + Math.abs(Color.blue(c) - Color.blue(background)) > 120;
            }
            if (ink != start >= 0) {
                if (!ink) {
                    lines.add(start + "-" + (y - 1));
                }
                start = ink ? y : -1;
            }
        }
        return lines.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
