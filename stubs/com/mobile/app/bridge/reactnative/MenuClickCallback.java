// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.symetor.asia.middleware.reactnative.NavigationModule;

public class MenuClickCallback implements Function1<String, Unit> {
    private final NavigationModule target;

    public MenuClickCallback(NavigationModule target) {
        this.target = target;
    }

    @Override
    public Unit invoke(String value) {
        target.sendNavigationEvent(value);
        return Unit.INSTANCE;
    }
}
