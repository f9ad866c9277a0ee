package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.router.MarketPageRouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.warrants.WarrantsActivity;
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 23: the warrants page's "change underlying" search lists the matching HK securities; a row opens their warrants. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WarrantsSearchTest extends MarketTestSupport {

    @Test
    public void searchListsTheMatchAndOpensItsWarrants() throws InterruptedException {
        // The deep link "warrants" opens the warrants page on no underlying; its "change underlying" starts the search.
        Intent intent = new MarketPageRouter(4).resolve(RuntimeEnvironment.getApplication(), Map.of()).getIntents()[0];
        WarrantsActivity warrants = Robolectric.buildActivity(WarrantsActivity.class, intent).setup().get();
        warrants.findViewById(R.id.tv_change_object).performClick();
        intent = TestDevice.started();
        assertEquals(WarrantsSearchActivity.class.getName(), intent.getComponent().getClassName());
        WarrantsSearchActivity search = Robolectric.buildActivity(WarrantsSearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_list);

        // instruments.json: "harbour" names hk00700 and its warrant hk21234 (the search asks for HK only).
        ((EditText) search.findViewById(R.id.et_search)).setText("harbour");
        List<String> rows = new ArrayList<>();
        assertTrue(TestDevice.until(() -> rows(list, rows, R.id.tv_stock_code, R.id.tv_stock_code, R.id.tv_stock_name).size() == 2));
        assertEquals(List.of("00700 Harbour Tech Holdings", "21234 HARBOUR EX CALL"), rows);

        // A tap on the share closes the search and opens the warrants page on it.
        list.getChildAt(rows.indexOf("00700 Harbour Tech Holdings")).performClick();
        assertTrue(search.isFinishing());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WarrantsActivity.class.getName(), next.getComponent().getClassName());
        SecurityBasicInfo info = (SecurityBasicInfo) next.getSerializableExtra("stock_param");
        assertEquals("hk 00700 Harbour Tech Holdings", info.marketCode + " " + info.securityCode + " " + info.getSecurityName());
    }
}
