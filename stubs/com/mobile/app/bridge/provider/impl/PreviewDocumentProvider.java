// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;

import org.json.JSONObject;

public class PreviewDocumentProvider {
    public final ReactBridge bridge;

    public PreviewDocumentProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public void previewDocument(JSONObject json) {
    }
}
