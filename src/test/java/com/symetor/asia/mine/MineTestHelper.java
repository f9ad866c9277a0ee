package com.symetor.asia.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shared setup of the mine tests: a device id, the stand-in server, ARouter's started screens, list rows. */
final class MineTestHelper {
    private MineTestHelper() {
    }

    /** A device has an android_id, which the app's secure store reads as it starts; then the app starts. */
    static void device() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2c8e41a9d07b36");
        StandInServer.start(StandInServer.DEFAULT_PORT);
        RuntimeEnvironment.getApplication();
    }

    /** ARouter runs its interceptors on a pool thread, then starts the screen on the main thread. */
    static Intent started() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The row of a list whose TextView shows the given text (laid out rows only). */
    static View row(RecyclerView list, CharSequence text) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row shows '" + text + "' among " + list.getChildCount() + " rows of "
                + list.getAdapter().getItemCount() + " items");
    }

    private static boolean hasText(View view, CharSequence text) {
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
