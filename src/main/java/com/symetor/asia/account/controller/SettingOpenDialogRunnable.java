/*
 * When run, shows a single-button dialog on the current top activity with the setting-open message
 * and a retry button. The button's click is handled by ActionCallbacks(16), and the dialog cannot
 * be cancelled.
 */
package com.symetor.asia.account.controller;

import android.app.Activity;

import app.mapper.ActionCallbacks;

import com.symetor.asia.account.R;
import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.core.AppActivityManager;
import com.symetor.asia.resource.widget.SkinDialog;

public final class SettingOpenDialogRunnable implements Runnable {
    public SettingOpenDialogRunnable() {
    }

    @Override
    public final void run() {
        int i = BiometricsLoginActivity.DEFAULT_CODE;
        AppActivityManager instanceHolder = AppActivityManager.Companion.getInstance();
        Activity topActivity = AppActivityManager.Companion.getInstance().getTopActivity();
        // The top activity is used only when it is a BaseActivity; in any other case, including
        // when there is no top activity, nothing is shown.
        final BaseActivity baseActivity = (BaseActivity) (topActivity instanceof BaseActivity ? topActivity : null);
        if (baseActivity != null) {
            SkinDialog skinDialog = new SkinDialog(baseActivity, R.layout.resource_unified_dialog_single_button, 0);
            skinDialog.setText(R.id.tv_dialog_content, baseActivity.getString(R.string.resource_setting_open));
            skinDialog.setText(R.id.tv_dialog_btn, baseActivity.getString(R.string.resource_login_retry));
            // Turning off cancel means neither the back key nor a touch outside the dialog closes
            // it, so the user has to press the button.
            skinDialog.dialog.setCancelable(false);
            skinDialog.setClick(R.id.tv_dialog_btn, new ActionCallbacks(16));
            skinDialog.show();
        }
    }
}
