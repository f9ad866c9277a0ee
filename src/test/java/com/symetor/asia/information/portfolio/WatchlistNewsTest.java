package com.symetor.asia.information.portfolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.brief.data.MenuItem2;
import app.model.StockItem;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.manager.WatchlistServiceHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 37: the information tab's watchlist page lists the server's news of the stocks on my watchlist. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WatchlistNewsTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void watchlistPageListsNewsOfTheWatchlistStocks() throws InterruptedException {
        RuntimeEnvironment.getApplication(); // the app starts (ARouter, stores)
        WatchlistServiceHolder.watchlistService.addStocks(true,
                new StockItem("hk00939", "hk", "00939", "1", null, null, null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WatchlistFragment page = new WatchlistFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 250 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object item : page.adapter.getItems()) {
                shown.add(((MenuItem2) item).getSubtitle() + " " + ((MenuItem2) item).getTag());
            }
            Thread.sleep(20);
        }
        // content.json's items naming hk00939, newest first
        assertEquals(List.of("00939 Example Holdings completes asset restructuring",
                "00939 Technicals: Example Holdings breaks resistance"), shown);

        // A swipe past the last row asks for the page after it: that page is empty, so no row repeats and
        // the footer says there is no more.
        Object before = page.watchlistViewModel.getResultLiveData().getValue();
        page.loadMoreWrapper.loadMoreCallback.onLoadMore();
        TestDevice.until(() -> page.watchlistViewModel.getResultLiveData().getValue() != before);
        assertEquals(2, page.adapter.getItems().size());
        assertEquals("No more data",
                ((TextView) page.loadMoreWrapper.createLoadingView(null).getCurrentView()).getText().toString());
    }
}
