// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.ShareCancelCallback;
import com.mobile.app.bridge.reactnative.ShareFailureCallback;
import com.mobile.app.bridge.reactnative.SharePanelClickCallback;
import com.mobile.app.bridge.reactnative.ShareSuccessCallback;

import org.json.JSONObject;

public class SocialProvider {
    public final ReactBridge bridge;

    public SocialProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public void shareContent(JSONObject json, ShareSuccessCallback success, ShareFailureCallback failure, ShareCancelCallback cancel) {
        failure.invoke();
    }

    public void showSharePanel(JSONObject json, SharePanelClickCallback callback) {
    }
}
