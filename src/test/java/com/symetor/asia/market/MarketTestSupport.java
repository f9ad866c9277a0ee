package com.symetor.asia.market;

import android.graphics.Bitmap;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.symetor.asia.app.TestDevice;
import androidx.recyclerview.widget.RecyclerView;
import com.symetor.asia.market.controller.MarketTabFragment;
import java.util.List;
import java.util.StringJoiner;
import org.junit.Before;
import org.junit.BeforeClass;
import standin.server.StandInServer;

/** The market tests' setup: the device, the stand-in server at a fixed clock; the market tab's first page, a list's rows. */
public abstract class MarketTestSupport {
    /** A Friday before the open: each quote is the previous close of instruments.json, each day bar a held one. */
    static final String CLOCK = "2024-06-14T09:00:00";

    @BeforeClass
    public static void startServer() {
        System.setProperty("standin.clock", CLOCK);
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void device() {
        TestDevice.prepare();
    }

    /** The market tab's first page (HK), a child of MarketTabFragment in MainActivity's pager. */
    static Fragment hkPage(FragmentActivity main) {
        return page(main, 0);
    }

    /** A page of the market tab's pager (0 HK, 1 SH-connect, 2 SZ-connect). */
    static Fragment page(FragmentActivity main, int index) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MarketTabFragment) {
                return tab.getChildFragmentManager().findFragmentByTag("f" + index);
            }
        }
        return null;
    }

    /** The rows laid out in the list that hold the view {@code marker}: the texts of {@code ids}, joined by spaces. */
    static List<String> rows(RecyclerView list, List<String> out, int marker, int... ids) {
        out.clear();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3840);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(marker) != null) {
                StringJoiner texts = new StringJoiner(" ");
                for (int id : ids) {
                    texts.add(((TextView) row.findViewById(id)).getText());
                }
                out.add(texts.toString());
            }
        }
        return out;
    }

    /** Whether the label, drawn, shows its text whole: no word broken, each line within the room its icons and paddings leave. */
    protected static boolean whole(TextView label) {
        Layout text = label.getLayout();
        CharSequence shown = label.getText();
        boolean fits = text != null && text.getHeight() <= label.getHeight() - label.getCompoundPaddingTop() - label.getCompoundPaddingBottom();
        for (int i = 0; fits && i < text.getLineCount(); i++) {
            int end = text.getLineEnd(i);
            fits = text.getLineWidth(i) <= label.getWidth() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight()
                    && (end == shown.length() || !Character.isLetter(shown.charAt(end - 1)) || !Character.isLetter(shown.charAt(end)));
        }
        return fits;
    }

    /** Whether the value, as laid out on the screen, lies below its column's title and within the title's x range. */
    public static boolean under(View value, View title) {
        int[] at = new int[2];
        int[] of = new int[2];
        value.getLocationOnScreen(at);
        title.getLocationOnScreen(of);
        return value.getWidth() > 0 && at[0] >= of[0] && at[0] + value.getWidth() <= of[0] + title.getWidth()
                && at[1] >= of[1] + title.getHeight();
    }

    /** Whether the views, as laid out on the screen, share a line: each one's y range meets the first one's. */
    public static boolean oneLine(View... views) {
        int[] first = new int[2];
        int[] at = new int[2];
        views[0].getLocationOnScreen(first);
        for (View view : views) {
            view.getLocationOnScreen(at);
            if (at[1] >= first[1] + views[0].getHeight() || at[1] + view.getHeight() <= first[1]) {
                return false;
            }
        }
        return true;
    }

    /** Whether the view, drawn on its own, leaves any ink: an empty box draws none. */
    static boolean inked(View view) {
        return !TestDevice.drawn(view).sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }
}
