/*
 * Switches the app language to the option picked in an OptionChooseDialog, handing AppLanguage a
 * Runnable that invokes DialogManagerLanguageSwitch for the same context.
 */
package com.symetor.asia.middleware.manager

import android.content.Context
import app.dialog.OptionChooseDialog
import app.widget.AppLanguage

class LanguageSelectListener(private val context: Context): OptionChooseDialog.OptionSelectListener<String> {

    override fun onSelect(selectedValue: String) {
        AppLanguage.switchLanguage(this.context, selectedValue, Runnable { DialogManagerLanguageSwitch(this.context).invoke() })
    }
}
