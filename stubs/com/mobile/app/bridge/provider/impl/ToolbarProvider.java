// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.MenuClickCallback;

import android.view.View;

import org.json.JSONObject;

public class ToolbarProvider {
    public final ReactBridge bridge;

    public ToolbarProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public void setMultiTitle(JSONObject json) {
    }

    public void setColor(JSONObject json) {
    }

    public void setTitle(JSONObject json) {
        bridge.getToolbarHelper().titleView.setText(json.optString("title", ""));
    }

    public void setBottomLine(JSONObject json) {
    }

    public void setMenu(JSONObject json, MenuClickCallback callback) {
    }

    public void hideNavigationBar() {
        bridge.getToolbarHelper().toolbar.setVisibility(View.GONE);
    }
}
