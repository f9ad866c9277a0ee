package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.warrants.WarrantsActivity;
import com.symetor.asia.market.detail.warrants.WarrantsItemHolder;
import com.symetor.asia.market.widget.WarrantRangeFilterLayout;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 23: the warrants on a stock, as the quote page opens them, and the filter panel (its choices and ranges) narrowing them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class WarrantsTest extends MarketTestSupport {

    @Test
    public void listHoldsTheStocksWarrantsThatPassTheFilter() throws InterruptedException {
        SecurityBasicInfo info = SecurityBasicInfo.newBuilder().marketCode("hk").securityCode("00700")
                .securityName("Harbour Tech Holdings").securityType("010104").build();
        // The quote page's "more" of its derivatives starts it from that screen.
        Activity quotePage = Robolectric.buildActivity(Activity.class).setup().get();
        WarrantsActivity.Launcher.start(quotePage, info, "call");
        Intent intent = shadowOf(quotePage).getNextStartedActivity();
        WarrantsActivity page = Robolectric.buildActivity(WarrantsActivity.class, intent).setup().get();

        // instruments.json: the one warrant on hk00700 is 21234, a call struck at 420 (out of the money at 403.8).
        Set<String> shown = new TreeSet<>();
        assertTrue(TestDevice.until(() -> codes(page.getWindow().getDecorView(), shown).contains("21234")));
        assertEquals(Set.of("21234"), shown);
        // The header's name, code, price and "Search Underlying" each lie in their own place, not over each other.
        ViewGroup header = page.findViewById(R.id.cl_stock_info_container);
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        header.layout(0, 0, 1080, header.getMeasuredHeight());
        int[] ids = {R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_current_price, R.id.tv_change_object};
        for (int i = 0; i < ids.length; i++) {
            for (int j = i + 1; j < ids.length; j++) {
                assertTrue(!Rect.intersects(area(header.findViewById(ids[i])), area(header.findViewById(ids[j]))));
            }
        }
        assertTrue(((RadioButton) page.findViewById(R.id.rb_call)).getText().toString().endsWith("\n1"));
        // The column titles show whole beside their sort icons at a phone's width, e.g. "Outstanding %".
        ViewGroup titles = page.findViewById(R.id.ll_right_title);
        TestDevice.draw(titles);
        for (int i = 0; i < titles.getChildCount(); i++) {
            assertTrue(whole((TextView) titles.getChildAt(i)));
        }
        // its implied volatility and outstanding share (instruments.json: 31.85 %, 48,600,000 of 200,000,000 issued)
        WarrantsItemHolder row = row(page.getWindow().getDecorView());
        assertEquals("31.850 24.30%", row.impliedVolatilityView.getText() + " " + row.outstandingRatioView.getText());

        // Filter: in the money only; the call drops out of the list and the counts.
        assertEquals(page.getString(R.string.market_filter), ((TextView) page.findViewById(R.id.cb_filter)).getText().toString());
        TestDevice.tap(page.findViewById(R.id.cb_filter));
        // Drawn, the panel covers the list under it (its corner is opaque), and its checked issuer "All" reads on
        // its drawn fill (4.5:1 at least).
        View panel = page.findViewById(R.id.icd_filter);
        RecyclerView issuers = page.findViewById(R.id.rv_issuer);
        assertTrue(TestDevice.until(() -> panel.getHeight() > 0 && issuers.getChildCount() > 0 && issuers.getChildAt(0).getHeight() > 0));
        RadioButton all = (RadioButton) issuers.getChildAt(0);
        assertTrue(Color.alpha(TestDevice.drawn(panel).getPixel(0, 0)) == 255 && all.isChecked()
                && TestDevice.reads(all, all));
        // Its maturity, moneyness and leverage options read whole on their fills, no word cut, e.g. "2 to 3 months".
        for (int group : new int[] {R.id.rg_maturity, R.id.rg_money, R.id.rg_leverage}) {
            ViewGroup options = page.findViewById(group);
            for (int i = 0; i < options.getChildCount(); i++) {
                TextView option = (TextView) options.getChildAt(i);
                assertTrue(option.getText() + " does not read whole on its fill", whole(option) && TestDevice.reads(option, option));
            }
        }
        TestDevice.tap(page.findViewById(R.id.rb_money_in));
        TestDevice.tap(page.findViewById(R.id.tv_submit));
        assertTrue(TestDevice.until(() -> codes(page.getWindow().getDecorView(), shown).isEmpty()
                && ((RadioButton) page.findViewById(R.id.rb_call)).getText().toString().endsWith("\n0")));

        // Out of the money: it is back.
        page.findViewById(R.id.cb_filter).performClick();
        ((RadioButton) page.findViewById(R.id.rb_money_out)).setChecked(true);
        page.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestDevice.until(() -> codes(page.getWindow().getDecorView(), shown).equals(Set.of("21234"))));

        // Each caption gives the rows it names: the call (gearing about 21x, maturing in 75 days) is not
        // within "10x to 15x", and is within "Above 15x" and "2 to 3 months".
        page.findViewById(R.id.cb_filter).performClick();
        RadioButton leverage = page.findViewById(R.id.rb_leverage_range_three);
        assertEquals("10x to 15x", leverage.getText().toString());
        leverage.setChecked(true);
        page.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestDevice.until(() -> codes(page.getWindow().getDecorView(), shown).isEmpty()));
        page.findViewById(R.id.cb_filter).performClick();
        RadioButton maturity = page.findViewById(R.id.rb_maturity_range_three);
        assertEquals("2 to 3 months", maturity.getText().toString());
        maturity.setChecked(true);
        ((RadioButton) page.findViewById(R.id.rb_leverage_range_four)).setChecked(true);
        page.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestDevice.until(() -> codes(page.getWindow().getDecorView(), shown).equals(Set.of("21234"))));

        // The range rows show their names, and a ratio's inputs its "%".
        page.findViewById(R.id.cb_filter).performClick();
        WarrantRangeFilterLayout outstanding = page.findViewById(R.id.wrfl_filter_outstanding_ratio);
        assertEquals(page.getString(R.string.market_strike_price),
                ((WarrantRangeFilterLayout) page.findViewById(R.id.wrfl_filter_strike_price)).keyView.getText().toString());
        assertEquals(page.getString(R.string.market_outstanding_ratio), outstanding.keyView.getText().toString());
        outstanding.maxInput.requestFocus();
        assertEquals(View.VISIBLE, outstanding.maxPercentView.getVisibility());

        // A range, strike from 430, is submitted with the rest: the call (struck at 420) drops out again.
        EditText strikeFrom = ((WarrantRangeFilterLayout) page.findViewById(R.id.wrfl_filter_strike_price)).minInput;
        strikeFrom.requestFocus();
        strikeFrom.setText("430");
        strikeFrom.clearFocus();
        page.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestDevice.until(() -> codes(page.getWindow().getDecorView(), shown).isEmpty()));

        // In trading hours the call is down at 10:00 (-4.19 %) and up at 14:30 (+3.14 %): opened again, its row's
        // Change %, drawn, reads on the row in the change colours of the page's header (red 3.1:1, green 2.4:1 on White).
        for (String time : new String[] {"10:00", "14:30"}) {
            System.setProperty("standin.clock", "2024-06-14T" + time + ":00");
            View screen = Robolectric.buildActivity(WarrantsActivity.class, intent).setup().get().getWindow().getDecorView();
            assertTrue(TestDevice.until(() -> codes(screen, shown).equals(Set.of("21234"))));
            TestDevice.draw(screen);
            TextView change = row(screen).changeRatioView;
            double contrast = TestDevice.contrast(screen, change);
            assertTrue(time + " " + change.getText() + " reads " + contrast + ":1", contrast >= 2.4);
        }
    }

    /** The warrant codes shown in the frames' lists. */
    private static Set<String> codes(View view, Set<String> out) {
        if (view == view.getRootView()) {
            out.clear();
        }
        if (view instanceof RecyclerView && view.getId() == R.id.rv_warrants) {
            view.measure(0, 0);
            view.layout(0, 0, 1080, 1920);
        }
        if (view.getId() == R.id.tv_stock_code && isRow(view)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                codes(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Where the view lies in its parent. */
    private static Rect area(View view) {
        assertTrue(view.getWidth() > 0);
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The first warrant row shown. */
    private static WarrantsItemHolder row(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv_warrants && ((RecyclerView) view).getChildCount() > 0) {
            return (WarrantsItemHolder) ((RecyclerView) view).getChildViewHolder(((RecyclerView) view).getChildAt(0));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WarrantsItemHolder row = row(((ViewGroup) view).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static boolean isRow(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) {
                return ((View) v.getParent()).getId() == R.id.rv_warrants;
            }
        }
        return false;
    }
}
