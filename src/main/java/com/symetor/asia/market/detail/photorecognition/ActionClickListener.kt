/*
 * Handles the buttons of the photo-recognition flow and picks its branch from the action code
 * given at construction. Action 0 imports the checked rows of PhotoRecognitionActivity's adapter
 * into the watchlist. Actions 1 and 2 reopen the image picker on that activity, and any other
 * value opens the picker from RecognitionEntranceActivity. The activity passed in must match the
 * action, because each branch casts it to the type it needs and a mismatch throws
 * ClassCastException. After a successful import, the activity finishes with RESULT_OK and a
 * CLOSE_ACTIVITY extra set to true.
 */
package com.symetor.asia.market.detail.photorecognition

import android.app.Activity
import android.content.Intent
import android.view.View
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import app.widget.AppLanguage
import share.ShareHelper.Companion.pickImage
import tracker.EventTracker
import app.model.StockItem

class ActionClickListener(
        val activity: BaseTranslucentActivity,
        val action: Int
) : View.OnClickListener {
    // action = 0 将选中的股票加入自选
    // action = 1、2 重新选择图片
    // 其他 入口页选择图片
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                //添加选中的股票
                val recognitionActivity = activity as PhotoRecognitionActivity
                // Only rows whose wrapper is checked are kept, and each becomes a
                // SecurityBasicInfo so it can be compared with the watchlist and passed to the
                // service.
                val data = recognitionActivity.adapter.items.filter {
                    (it as PhotoRecognitionActivity.SecurityWrapper).isSelected
                }.map {
                    it as PhotoRecognitionActivity.SecurityWrapper
                    SecurityBasicInfo.newBuilder()
                            .marketCode(it.marketCode)
                            .securityCode(it.securityCode)
                            .securityType(it.securityType)
                            .securityName(it.securityName)
                            .build()
                }
                //添加到自选列表中
                EventTracker.track()
                //删除已经存在的自选
                val allDataCodeMap = WatchlistServiceHolder.watchlistService.getSelectedStocks().associateBy {
                    it.stockCode
                }
                // Existing watchlist entries are keyed by stockCode, and a selected item counts as
                // already present when its securityCode is one of those keys; the rest form
                // newData.
                val newData = data.filterNot {
                    allDataCodeMap.containsKey(it.securityCode)
                }

                val watchlistService = WatchlistServiceHolder.watchlistService
                val maxCount = watchlistService.getStockCount()
                // The limit check counts only items not yet in the watchlist; e.g. if
                // getStockCount() returns 3, selecting 4 new codes shows the dialog with 3 filled
                // in, while 3 new codes go on.
                if (newData.size > maxCount) {
                    //自选已经达到上限
                    val dialogFactory = SkinDialog(recognitionActivity, R.layout.resource_unified_dialog_single_button, 0)
                    dialogFactory.setText(R.id.tv_dialog_content,
                            activity.getString(R.string.resource_fail_to_import_stock_reach_max, maxCount.toString()))
                    dialogFactory.setClick(R.id.tv_dialog_btn, null)
                    dialogFactory.show()
                } else {
                    // Every selected item, including ones already in the watchlist, is passed as a
                    // StockItem, and the boolean the service returns chooses between the success
                    // toast and the failure dialog.
                    if (
                            watchlistService.removeStocks(
                                    *data.map {
                                        // The name goes only into the field for the current app
                                        // language and the other two stay null; e.g. under
                                        // English, securityNameEN holds the name while
                                        // securityNameTC and securityNameSC are null.
                                        StockItem(
                                                stockCode = it.stockMark,
                                                marketCode = it.marketCode,
                                                securityCode = it.securityCode,
                                                securityType = it.securityType,
                                                securityNameTC = it.securityName.takeIf {
                                                    AppLanguage.isTraditionalChinese()
                                                },
                                                securityNameSC = it.securityName.takeIf {
                                                    AppLanguage.isSimplifiedChinese()
                                                },
                                                securityNameEN = it.securityName.takeIf {
                                                    AppLanguage.isEnglish()
                                                }
                                        )
                                    }.toTypedArray()
                            )
                    ) {
                        EventTracker.track("count", data.size.toString())
                        ToastUtils.showBrandToastRes(R.string.resource_add_watchlist_success, recognitionActivity)
                        recognitionActivity.setResult(Activity.RESULT_OK, Intent().putExtra("CLOSE_ACTIVITY", true))
                        recognitionActivity.finish()
                    } else {
                        val dialogFactory = SkinDialog(recognitionActivity, R.layout.resource_unified_dialog_single_button, 0)
                        dialogFactory.setText(R.id.tv_dialog_content, activity.getString(R.string.resource_fail_to_import_stock))
                        dialogFactory.setClick(R.id.tv_dialog_btn, null)
                        dialogFactory.show()
                    }
                }
            }
            1 -> {
                val recognitionActivity = activity as PhotoRecognitionActivity
                pickImage(recognitionActivity, recognitionActivity.pickRequestCode)
            }
            // Same as action 1, but records a tracking event before opening the picker.
            2 -> {
                val recognitionActivity = activity as PhotoRecognitionActivity
                EventTracker.track()
                pickImage(recognitionActivity, recognitionActivity.pickRequestCode)
            }
            else -> {
                // The entrance screen uses the fixed request code 100 rather than a
                // pickRequestCode property.
                val entranceActivity = activity as RecognitionEntranceActivity
                EventTracker.track()
                pickImage(entranceActivity, 100)
            }
        }
    }
}
