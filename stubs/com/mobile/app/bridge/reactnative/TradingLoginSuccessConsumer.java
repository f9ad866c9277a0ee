// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;

import io.reactivex.functions.Consumer;

import java.util.Collections;

public class TradingLoginSuccessConsumer implements Consumer<Object> {
    private final Callback callback;

    public TradingLoginSuccessConsumer(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        callback.invoke(Arguments.makeNativeMap(Collections.singletonMap("result", 0)));
    }
}
