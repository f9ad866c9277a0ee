package com.symetor.asia.market;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.symetor.asia.market.controller.MarketTabFragment;
import standin.server.StandInServer;

/** Shared setup of the market tests: the stand-in server at a fixed clock, the market tab's first page. */
public final class MarketTestSupport {
    /** A Friday before the open: each quote is the previous close of instruments.json, each day bar a held one. */
    static final String CLOCK = "2024-06-14T09:00:00";

    private MarketTestSupport() {
    }

    public static void startServer() {
        System.setProperty("standin.clock", CLOCK);
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** The market tab's first page (HK), a child of MarketTabFragment in MainActivity's pager. */
    static Fragment hkPage(FragmentActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MarketTabFragment) {
                return tab.getChildFragmentManager().findFragmentByTag("f0");
            }
        }
        return null;
    }
}
