// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BackEvent {
    public final String event;
    public final Function1<String, Unit> listener;

    public BackEvent(String event, Function1<String, Unit> listener) {
        this.event = event;
        this.listener = listener;
    }
}
