// Stand-in for React Native (com.facebook.react), which no registry here serves in the API this
// code uses: only the members the app calls, no JavaScript engine behind them.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
    public ReactContext(Context base) {
        super(base);
    }

    /**
     * No JavaScript runs behind this stand-in: the module returned drops what is sent to it.
     */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (proxy, method, args) -> null);
    }
}
