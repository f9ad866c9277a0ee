// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.symetor.asia.middleware.reactnative.SocialModule;

public class SharePanelClickCallback implements Function1<String, Unit> {
    private final SocialModule target;

    public SharePanelClickCallback(SocialModule target) {
        this.target = target;
    }

    @Override
    public Unit invoke(String value) {
        target.emitSharePanelClick(value);
        return Unit.INSTANCE;
    }
}
