// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.common.skin;

import com.mobile.app.common.skin.model.SkinItem;
import com.symetor.asia.base.skin.SkinChangeListener;
import com.symetor.asia.base.skin.model.SkinAttrBindingKt;

/**
 * Hands the bridge's skin items to the app's own skin manager.
 */
public final class SkinManager {
    public static final SkinManager INSTANCE = new SkinManager();

    private SkinManager() {
    }

    public void registerSkinView(Object page, SkinItem item) {
        if (page instanceof SkinChangeListener) {
            com.symetor.asia.base.skin.SkinManager.INSTANCE.registerSkinView((SkinChangeListener) page,
                    SkinAttrBindingKt.createSkinView(item.view, com.symetor.asia.base.skin.model.SkinAttrType.SRC, item.entryName));
        }
    }
}
