/*
 * Applies the select-all checkbox state to every adapter item, then refreshes the import button
 * and redraws the whole list.
 */
package com.symetor.asia.market.detail.photorecognition

import android.view.View
import android.widget.CheckBox
import cn.belnorex.logger.Logs

class SelectAllClickListener(
    val checkBox: CheckBox,
    val activity: PhotoRecognitionActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val isChecked = checkBox.isChecked
        Logs.e("select all recognition\'s result,isChecked = %s", isChecked)
        activity.adapter.items.forEach {
            (it as PhotoRecognitionActivity.SecurityWrapper).isSelected = isChecked
        }
        activity.updateImportButton()
        activity.adapter.notifyDataSetChanged()
    }
}
