/*
 * Copies a row's checkbox state into its data wrapper on each tap, then asks the activity to
 * refresh the import button.
 */
package com.symetor.asia.market.detail.photorecognition

import android.view.View

class ItemCheckClickListener(
        val holder: PhotoRecognitionActivity.SecurityViewHolder,
        val activity: PhotoRecognitionActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.data.isSelected = holder.checkBox.isChecked
        activity.updateImportButton()
    }
}
