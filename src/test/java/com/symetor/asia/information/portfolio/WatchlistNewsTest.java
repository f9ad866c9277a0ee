package com.symetor.asia.information.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.brief.data.MenuItem2;
import app.model.StockItem;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.information.R;
import com.symetor.asia.information.recommend.RecommendFragment;
import com.symetor.asia.middleware.manager.WatchlistServiceHolder;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 37: the information tab's watchlist page lists the server's news of the stocks on my watchlist. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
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
        // drawn at a phone's size, a finger at the centre of each row opens its article
        assertEquals(List.of("news?id=N1005", "news?id=C2002"), articles(page.requireView().findViewById(R.id.rlv_watchlist_list)));

        // A swipe past the last row asks for the page after it: that page is empty, so no row repeats and
        // the footer says there is no more.
        Object before = page.watchlistViewModel.getResultLiveData().getValue();
        page.loadMoreWrapper.loadMoreCallback.onLoadMore();
        TestDevice.until(() -> page.watchlistViewModel.getResultLiveData().getValue() != before);
        assertEquals(2, page.adapter.getItems().size());
        assertEquals("No more data",
                ((TextView) page.loadMoreWrapper.createLoadingView(null).getCurrentView()).getText().toString());

        // the Recommended page's rows (the stand-in's real-time news) open their articles by a finger at their centre too
        RecommendFragment recommended = new RecommendFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, recommended).commitNow();
        assertTrue(TestDevice.until(() -> !recommended.adapter.getItems().isEmpty()));
        assertEquals(List.of("news?id=N1001", "news?id=N1002", "news?id=N1003", "news?id=N1004", "news?id=N1005"),
                articles(recommended.requireView().findViewById(R.id.rlv_information_list)));
    }

    @Test
    public void pullToRefreshWithRowsShownReloadsThemAndStopsTheSpinner() throws Exception {
        RuntimeEnvironment.getApplication();
        WatchlistServiceHolder.watchlistService.addStocks(true,
                new StockItem("hk00939", "hk", "00939", "1", null, null, null));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WatchlistFragment page = new WatchlistFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(TestDevice.until(() -> page.adapter.getItems().size() == 2));

        // a pull on the shown rows: the spinner turns, the page is asked again, and the spinner stops with its answer
        SwipeRefreshLayout refresh = page.requireView().findViewById(R.id.srl_refresh_watchlist);
        Object before = page.watchlistViewModel.getResultLiveData().getValue();
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue("no new answer", TestDevice.until(() -> page.watchlistViewModel.getResultLiveData().getValue() != before));
        assertTrue("the spinner still turns", TestDevice.until(() -> !refresh.isRefreshing()));
        assertEquals(2, page.adapter.getItems().size());
    }

    /** The list drawn, then a finger at the centre of each of its news rows: the end of each article link opened. */
    private static List<String> articles(RecyclerView list) throws InterruptedException {
        TestDevice.draw(list);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_title) != null) {
                TestDevice.tap(list.getChildAt(i));
                Intent article = TestDevice.started();
                String link = article == null ? "nothing" : article.hasExtra("web.url") ? article.getStringExtra("web.url")
                        : article.getComponent().getClassName();
                opened.add(link.substring(link.lastIndexOf('/') + 1));
            }
        }
        return opened;
    }
}
