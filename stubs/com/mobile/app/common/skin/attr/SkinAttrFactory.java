// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.common.skin.attr;

import android.view.View;

import com.mobile.app.common.skin.model.SkinAttrType;
import com.mobile.app.common.skin.model.SkinItem;

public final class SkinAttrFactory {
    private SkinAttrFactory() {
    }

    public static SkinItem create(View view, SkinAttrType type, String entryName) {
        return new SkinItem(view, type, entryName);
    }
}
