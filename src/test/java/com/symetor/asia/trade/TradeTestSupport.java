package com.symetor.asia.trade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.symetor.asia.app.TestDevice;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import standin.server.StandInServer;

/** Shared setup of the trade tests: the stand-in server at a fixed trading-day time, an order placed as a user does. */
public abstract class TradeTestSupport {

    /** A Thursday morning, when the Hong Kong market trades. */
    @BeforeClass
    public static void startServer() {
        System.setProperty("standin.clock", "2026-12-17T10:30:00");
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void device() {
        TestDevice.prepare();
    }

    /** A partner app's link opens the app, as before an order: it sets the partner's channel and confirm link. */
    static void partnerLink() throws InterruptedException {
        org.robolectric.Robolectric.buildActivity(com.symetor.asia.middleware.applink.AppLinkActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("ccba://trade?domain=broker&aid=com.gravitas.ETNET&market=HK&code=00700&action=buy"))).setup();
        TestDevice.started(); // the order form the link opens
    }

    /**
     * Places an order from the Trade page of the activity, as a user does: price and quantity,
     * the buy button, then the confirm dialog's button; returns the dialog's reference line.
     */
    static String placeBuyOrder(android.app.Activity activity, String price, String quantity) throws InterruptedException {
        TestDevice.until(() -> activity.findViewById(R.id.et_stock_price) != null
                && ((android.widget.EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        ((android.widget.EditText) activity.findViewById(R.id.et_stock_price)).setText(price);
        ((android.widget.EditText) activity.findViewById(R.id.et_stock_amount)).setText(quantity);
        return confirm(activity, R.id.tv_operator_buy);
    }

    /** The form's buy or sell button, then the confirm dialog's button; returns the dialog's reference line. */
    static String confirm(android.app.Activity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        android.app.Dialog confirm = orderDialog();
        confirm.findViewById(R.id.tv_operator).performClick();
        TextView orderNum = confirm.findViewById(R.id.tv_order_num);
        TestDevice.until(orderNum::isShown);
        confirm.findViewById(R.id.tv_success_confirm).performClick();
        return orderNum.getText().toString();
    }

    /** The order confirm dialog (the one holding tv_operator), once it shows. */
    static android.app.Dialog orderDialog() throws InterruptedException {
        org.junit.Assert.assertTrue("no order dialog shows", TestDevice.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_operator) != null));
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A finger on the middle of the view once it is shown and laid out (TestDevice.tap). */
    static void tap(View root, int id) throws InterruptedException {
        TestDevice.until(() -> root.findViewById(id) != null && root.findViewById(id).isShown() && root.findViewById(id).getHeight() > 0);
        TestDevice.tap(root.findViewById(id));
        TestDevice.until(() -> true);
    }

    /** A finger on the middle of the shown text once it is laid out (TestDevice.tap). */
    static void tap(View root, String text) throws InterruptedException {
        TestDevice.until(() -> shown(root, text) != null && shown(root, text).getHeight() > 0);
        TestDevice.tap(shown(root, text));
        TestDevice.until(() -> true);
    }

    /** The first shown TextView under root that reads this text, as a user finds it on the screen; null if none. */
    static View shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
