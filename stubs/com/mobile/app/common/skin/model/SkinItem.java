// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.common.skin.model;

import android.view.View;

public class SkinItem {
    public final View view;
    public final SkinAttrType type;
    public final String entryName;

    public SkinItem(View view, SkinAttrType type, String entryName) {
        this.view = view;
        this.type = type;
        this.entryName = entryName;
    }
}
