/*
 * Base activity that lets its content draw behind the system bars. It reapplies the app window
 * style both on create and whenever the skin refreshes, and a skin refresh also updates the status
 * bar mode for the current skin.
 */
package com.symetor.asia.middleware.component;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import cn.belnorex.utils.android.StatusBarUtils;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;

import app.helper.AppUtils;

public abstract class BaseTranslucentActivity extends BaseActivity {

    @Override
    public final void refreshSkin(){
        super.refreshSkin();
        StatusBarUtils.setStatusBarMode(this, SkinManager.INSTANCE.getCurrentSkin().equals(""));
        AppUtils.applyWindowStyle(getWindow());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        try {
            // ORing keeps the existing flags; if this throws, the stack trace is printed and the
            // window style below is still applied.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.applyWindowStyle(getWindow());
    }
}
