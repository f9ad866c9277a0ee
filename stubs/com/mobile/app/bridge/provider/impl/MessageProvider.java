// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.provider.model.MessageInfo;

public class MessageProvider {
    public final ReactBridge bridge;

    public MessageProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public MessageInfo getMessageInfo() {
        return new MessageInfo();
    }

    public void updateMessageInfo(String json) {
    }
}
