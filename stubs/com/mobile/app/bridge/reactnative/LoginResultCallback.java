// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.symetor.asia.middleware.reactnative.UserModule;

public class LoginResultCallback implements Function0<Unit> {
    private final UserModule target;

    public LoginResultCallback(UserModule target) {
        this.target = target;
    }

    @Override
    public Unit invoke() {
        target.onLoginSuccess();
        return Unit.INSTANCE;
    }
}
