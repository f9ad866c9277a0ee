/*
 * Gives the mine tests one setup routine and a way to find a RecyclerView row by its text. device
 * prepares TestDevice, starts the test server and then creates the application. row runs pending
 * main-looper work, lays the list out at a fixed size so that its children exist, and returns the
 * first child whose subtree hasText finds the exact text.
 */
package com.symetor.asia.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.symetor.asia.app.TestDevice;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shared setup of the mine tests: the device and the stand-in server, list rows. */
public final class MineTestHelper {
    /**
     * Not instantiable; only static helpers.
     */
    private MineTestHelper() {
    }

    /** The device, the stand-in server, then the app. */
    static void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
        // With the lazy application setting, this call is what creates the application, after the
        // device and server are ready.
        RuntimeEnvironment.getApplication();
    }

    /** The row of a list whose TextView shows the given text (laid out rows only). */
    public static View row(RecyclerView list, CharSequence text) {
        // Runs work posted to the main looper, such as adapter updates, before the list is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 × 5000 px box lays out as many rows as fit; a row that would start below
        // 5000 px gets no child view and is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                return child;
            }
        }
        // The message compares laid-out children with adapter items, telling a row that was not
        // laid out apart from one that is absent.
        throw new AssertionError("no row shows '" + text + "' among " + list.getChildCount() + " rows of "
                + list.getAdapter().getItemCount() + " items");
    }

    private static boolean hasText(View view, CharSequence text) {
        // contentEquals compares characters, so a styled or Spanned text still matches a plain
        // string.
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
