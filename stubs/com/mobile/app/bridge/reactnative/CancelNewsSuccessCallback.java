// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;

import java.util.Collections;

public class CancelNewsSuccessCallback implements Function0<Unit> {
    private final Callback target;

    public CancelNewsSuccessCallback(Callback target) {
        this.target = target;
    }

    @Override
    public Unit invoke() {
        target.invoke(Arguments.makeNativeMap(Collections.singletonMap("success", 0)));
        return Unit.INSTANCE;
    }
}
