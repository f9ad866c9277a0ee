/*
 * Checks the React Native container screen. An ARouter route starts the container with a module
 * name and launch props, and the captured intent is used to build the activity. Private fields of
 * the root view and the instance manager are then read by reflection to confirm the component, its
 * props and the bundle file. A NavigationModule is built on the bridge held by the screen's
 * package, and its calls drive the toolbar title and whether back finishes the screen.
 */
package com.symetor.asia.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.mobile.app.bridge.reactnative.BridgeReactPackage;
import com.symetor.asia.middleware.reactnative.CommonReactActivity;
import com.symetor.asia.middleware.reactnative.NavigationModule;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import com.symetor.asia.app.TestDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** Job 39: a React Native page opens in its container, and the page's navigation calls drive the native screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonReactTest {

    @Before
    public void device() {
        // Prepares the device and starts the local server before any screen is built.
        MiddlewareTestHelper.device();
    }

    @Test
    public void reactPageStartsAndItsNavigationModuleDrivesTheScreen() throws InterruptedException {
        Bundle props = new Bundle();
        props.putString("stockCode", "00700");
        Application app = RuntimeEnvironment.getApplication();
        // ARouter only starts an activity, so the test picks up that intent next and builds the
        // screen from it with these extras.
        ARouter.getInstance().build("/middleware/CommonReactActivity").withString("KEY_MODULE_NAME", "IpoCentre")
                .withBundle("KEY_REACT_PARAM", props).navigation(app);
        // Uses the intent the route started, so the module name and props arrive exactly as
        // routed.
        CommonReactActivity page = Robolectric.buildActivity(CommonReactActivity.class, TestDevice.started())
                .setup().get();

        // The host runs the named component with the launch props, from the packaged bundle.
        assertTrue(page.reactRootView.getHeight() > 0);
        // The fields are private, so reflection reads what the root view was started with.
        assertEquals("IpoCentre", ReflectionHelpers.getField(page.reactRootView, "moduleName"));
        assertEquals("00700", ((Bundle) ReflectionHelpers.getField(page.reactRootView, "initialProperties")).getString("stockCode"));
        // The bundle is loaded from the app's packaged assets, not from a development server.
        assertEquals("assets://index.android.jsbundle", ReflectionHelpers.getField(page.reactInstanceManager, "bundleFile"));
        List<ReactPackage> packages = ReflectionHelpers.getField(page.reactInstanceManager, "packages");
        // Finds the package by type rather than by position, so the order of the packages list
        // does not matter; get() fails the test if the package is absent.
        BridgeReactPackage bridge = (BridgeReactPackage) packages.stream()
                .filter(p -> p instanceof BridgeReactPackage).findFirst().get();

        // The page's calls to NativeModules.NavigationModule, on the bridge the screen gave its package.
        NavigationModule navigation = new NavigationModule(new ReactApplicationContext(page), bridge.bridge);
        navigation.setNaviTitle(map("title", "IPO centre"));
        assertEquals("IPO centre", page.toolbarHelper.titleView.getText().toString());
        // Set before the back taps, so back is handled as for a screen that is not the root of its
        // task.
        shadowOf(page).setIsTaskRoot(false); // opened over the app's other screens
        navigation.updateBackConfig(map("backEnable", false));
        // With back disabled, the tap must leave the screen open.
        tap(page.toolbarHelper.backButton);
        assertFalse(page.isFinishing());
        // After back is enabled again, the same tap finishes the screen.
        navigation.updateBackConfig(map("backEnable", true));
        tap(page.toolbarHelper.backButton);
        assertTrue(page.isFinishing());
    }

    /** A tap a second after the last one (the toolbar drops taps less than 500 ms apart). */
    private static void tap(View view) {
        // Advances the main looper's clock by a second, so two calls to this helper are always
        // more than 500 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static ReadableMap map(String key, Object value) {
        // Map.of rejects null keys and values, so every call here passes real values.
        return Arguments.makeNativeMap(Map.of(key, value));
    }
}
