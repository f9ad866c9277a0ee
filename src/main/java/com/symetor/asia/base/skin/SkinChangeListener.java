/*
 * Callback for objects that reapply their skin when asked.
 */
package com.symetor.asia.base.skin;

/**
 * 皮肤变更监听
 */
public interface SkinChangeListener {

    void refreshSkin();
}
