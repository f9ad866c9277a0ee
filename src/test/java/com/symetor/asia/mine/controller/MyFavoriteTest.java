/*
 * Collects a news article from its web screen and follows it into the favourites list and out
 * again. The test logs in, opens the article through RouteHelper, builds JockeyActivity from the
 * started intent, and finds the collect button among the toolbar items; it clicks it and checks
 * the selected state and a toast, and a reopened article shows the state again. It then routes to
 * MyFavoriteActivity, polls the list through texts for the title, taps the row to open the
 * article, and deletes it, polling until the title is gone.
 */
package com.symetor.asia.mine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.order.RouteHelper;
import app.dispatch.BaseMenu;
import com.alibaba.android.arouter.launcher.ARouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.jockey.CollectClickListener;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import com.symetor.asia.mine.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.middleware.MiddlewareTestHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 38: the collect button of a news article stores it and shows it collected; "My favourites" lists it, opens it and removes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFavoriteTest {

    @Before
    public void device() {
        MiddlewareTestHelper.device();
    }

    @Test
    public void collectedNewsIsListedInMyFavourites() throws InterruptedException {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // a recommended article (source 1) as the news lists open it: content.json's N1003
        RouteHelper.openArticle(1, "http://127.0.0.1:8089/h5/news?id=N1003", "N1003");
        // RouteHelper's launch is captured as an intent and the article screen is built from it.
        Intent route = TestDevice.started();
        JockeyActivity article = Robolectric.buildActivity(JockeyActivity.class, route).setup().get();
        View collect = collectButton(article);
        assertNotNull("no collect button", collect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the reader taps a moment after the page shows
        collect.performClick();
        // Checked at once, before any toast, so the click sets the selected state directly.
        assertTrue(collect.isSelected());
        // Any toast ends the wait; its text is not checked.
        assertTrue("no 'added' toast", TestDevice.until(() -> ShadowToast.getLatestToast() != null));
        // opened again, the article shows it collected
        RouteHelper.openArticle(1, "http://127.0.0.1:8089/h5/news?id=N1003", "N1003");
        // A new activity instance, polled because its collected state is only set once loaded.
        View again = collectButton(Robolectric.buildActivity(JockeyActivity.class, TestDevice.started()).setup().get());
        assertTrue("shown not collected", TestDevice.until(again::isSelected));

        ARouter.getInstance().build("/mine/MyFavoriteActivity").navigation();
        Intent mine = TestDevice.started();
        List<String> titles = new ArrayList<>();
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class, mine).setup().get();
        // titles is cleared on each poll because texts only appends.
        assertTrue("nothing listed", TestDevice.until(() -> {
            titles.clear();
            texts(favourites.findViewById(R.id.rv_favorite), titles);
            return titles.contains("Mountain Spirits declares a special dividend");
        }));

        // the row, drawn once and tapped by a finger, opens the article, and its delete button removes it
        RecyclerView list = favourites.findViewById(R.id.rv_favorite);
        TestDevice.draw(list);
        // Taps the first child, so the collected article is expected to be the list's first row.
        TestDevice.tap(list.getChildAt(0).findViewById(R.id.cl_content));
        Intent opened = TestDevice.started();
        assertNotNull("the favourite opened nothing", opened);
        // The favourite must open the same URL the article was routed with.
        assertEquals("http://127.0.0.1:8089/h5/news?id=N1003", opened.getStringExtra("web.url"));
        TextView delete = list.getChildAt(0).findViewById(R.id.tv_delete);
        assertEquals(list.getContext().getString(R.string.watchlist_delete), delete.getText().toString());
        // A plain click on the delete view; the removal then runs through the list's animation,
        // which the wait below advances.
        delete.performClick();
        assertTrue("still listed: " + titles, TestDevice.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the row's removal runs its animation
            titles.clear();
            texts(list, titles);
            return !titles.contains("Mountain Spirits declares a special dividend");
        }));
    }

    /** The toolbar item whose click handler is the collect button's. */
    private static View collectButton(JockeyActivity article) {
        // Items are iterated as plain objects and cast to BaseMenu; the first whose click listener
        // is a CollectClickListener wins, and null is returned when none is, which the caller's
        // assertNotNull reports.
        for (Object item : article.applicationToolbar.toolbar.items) {
            if (((BaseMenu<?>) item).clickListener instanceof CollectClickListener) {
                return ((BaseMenu<?>) item).getView();
            }
        }
        return null;
    }

    /**
     * Unlike the top-searches test's helper, this collects every TextView regardless of id or
     * visibility, in depth-first order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
