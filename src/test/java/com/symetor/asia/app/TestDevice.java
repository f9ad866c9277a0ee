package com.symetor.asia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.base.skin.SkinManager;
import android.provider.Settings;
import io.reactivex.Single;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** What the tests of the app's screens share: the device, and screens started by route. */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * A device has an android_id, which the app's secure store reads as it starts: call it before
     * the application is created (the test class is @LazyApplication).
     */
    public static void prepare() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2c8e41a9d07b36");
    }

    /**
     * The next screen started on the application. ARouter runs its interceptors on a pool thread,
     * then starts the screen on the main thread.
     */
    public static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds (network answers arrive on pool threads). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs a request to its end, letting the main looper run the steps observed on it; its answer. */
    public static Object answer(Single<?> single) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        single.subscribe(result::set, error::set);
        until(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        if (result.get() == null) {
            throw new AssertionError("no answer");
        }
        return result.get();
    }

    /**
     * A finger on the middle of the view: down and up, dispatched from its window's root, so that the tap
     * reaches whichever view takes it there.
     */
    public static void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /**
     * A finger on the view at the given fractions of its width and height, dispatched as tap(view) is. What the main
     * looper holds already (an answer, the frame it is due in) runs first, as a device shows it before a finger can land
     * on it: an answer run between the finger and its click, then laid out, would take the click away with the rows.
     */
    public static void tap(View view, float across, float down) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() * across, at[1] + view.getHeight() * down, 0));
        }
    }

    /** The view's window drawn once on a bitmap, as the screen shows it, after the main looper has run 100 ms. */
    public static void draw(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View screen = view.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The view drawn once on its own, on a bitmap of its size. */
    public static Bitmap drawn(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /**
     * Whether the text, drawn with the box it lies in, reads on the box: at least 4.5:1 (contrast).
     */
    public static boolean reads(View box, TextView text) {
        return contrast(box, text) >= 4.5;
    }

    /**
     * The contrast of the text, drawn with the box it lies in, on the pixel at the text's top left, against the text's
     * colour (its hint's, while it is empty); 0 where that pixel isn't opaque (a transparent window shows the page there).
     */
    public static double contrast(View box, TextView text) {
        int[] at = new int[2];
        int[] of = new int[2];
        text.getLocationInWindow(at);
        box.getLocationInWindow(of);
        int behind = drawn(box).getPixel(at[0] - of[0], at[1] - of[1]);
        int shown = text.length() == 0 ? text.getCurrentHintTextColor() : text.getCurrentTextColor();
        return Color.alpha(behind) == 255 ? ColorUtils.calculateContrast(shown, behind) : 0;
    }

    /**
     * Whether each tab title of the strip on the screen, the selected one and the others, reads on what its window draws behind
     * it (reads) in the White skin and in the Blue; the screen is left in the White.
     */
    public static boolean tabsRead(TabLayout tabs) {
        boolean read = tabs.getTabCount() > 1;
        for (String skin : new String[] {"", "_blue", ""}) {
            SkinManager.INSTANCE.changeSkin(tabs.getContext(), skin);
            draw(tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                for (int j = 0; j < tabs.getTabAt(i).view.getChildCount(); j++) {
                    View title = tabs.getTabAt(i).view.getChildAt(j);
                    int[] at = new int[2];
                    title.getLocationInWindow(at);
                    read &= !(title instanceof TextView) || title.getVisibility() != View.VISIBLE
                            || at[0] >= tabs.getRootView().getWidth() || reads(tabs.getRootView(), (TextView) title);
                }
            }
        }
        return read;
    }

    /** A finger down and up on the middle of the key with this code, on an order field's keyboard. */
    public static void tapKey(KeyboardView keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long down = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
                    event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                    keyboard.dispatchTouchEvent(event);
                    event.recycle();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }
}
