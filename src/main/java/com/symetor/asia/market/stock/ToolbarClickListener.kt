/*
 * Handles toolbar back clicks for several index and technique screens, choosing the behavior by
 * the type given at construction. Each branch casts the activity to that screen's class, so type
 * and activity must match or the cast throws ClassCastException. Some branches persist settings
 * through IndicatorHelper and PreferenceUtils before finishing.
 */
package com.symetor.asia.market.stock

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.graph.helper.PreferenceUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.MarketInfoManager

class ToolbarClickListener(private val activity: BaseTranslucentActivity, private val type: Int) : View.OnClickListener{
    /**
     * Any type value other than these four falls to the else branch, which expects a
     * TechniqueMarkSettingActivity.
     */
    companion object{
        const val TYPE_INDEX_TOOLBAR_BACK : Int = 1 //指数界面顶部栏的返回事件
        const val TYPE_TECH_MARK_TOOLBAR_BACK : Int = 3 //技术线选择和设置界面顶部栏的返回事件
        const val TYPE_TECH_INDICATOR_SETTING_TOOLBAR_BACK : Int = 2 //技术指标参数设置界面顶部栏的返回事件
        const val TYPE_LANDSCAPE_TOOLBAR_BACK : Int = 0 //横向k线顶部栏的返回事件
    }
    override fun onClick(v: View?) {
        when(type){
            TYPE_INDEX_TOOLBAR_BACK -> {
                (activity as MarketIndexActivity).let {
                    Logs.i("market index activity back button click")
                    it.finish()
                }
            }
            TYPE_TECH_MARK_TOOLBAR_BACK -> (activity as TechniqueMarkActivity).let {
                // Returns RESULT_OK with graphIndex 0 and unregisters from MarketInfoManager
                // before finishing.
                it.setResult(Activity.RESULT_OK, Intent().putExtra("graphIndex", 0))
                MarketInfoManager.removeObserver(it)
                it.finish()
            }
            TYPE_TECH_INDICATOR_SETTING_TOOLBAR_BACK -> (activity as TechniqueIndicatorSettingActivity).let {
                // Focus is cleared and the settings saved before the per-technique parameters
                // below are read.
                it.listView.clearFocus()
                it.saveSettings()
                for (i in 0 until it.paramsByTechnique.size()) {
                    val type = it.paramsByTechnique.keyAt(i)
                    val params = it.paramsByTechnique[type]
                    // Parameter sets that fail validation are skipped, so they are neither cached
                    // nor written to preferences.
                    if (!IndicatorHelper.validateParams(type, params)) {
                        continue
                    }
                    IndicatorHelper.putCache(type, params)
                    // Joins the parameters with commas and drops the trailing one: params 12, 26,
                    // 9 become "12,26,9", stored under indicator_<type>, and an empty set stores
                    // an empty string.
                    val builder = StringBuilder()
                    for (param in params!!) {
                        builder.append(param)
                        builder.append(",")
                    }
                    if (builder.toString().endsWith(",")) {
                        builder.deleteCharAt(builder.length - 1)
                    }
                    PreferenceUtils.putPref(builder.toString(), "indicator_$type")
                }
                it.finish()
            }
            TYPE_LANDSCAPE_TOOLBAR_BACK -> (activity as LandscapeTechniqueActivity).let {
                it.finishWithResult()
            }
            //技术指标选择和设置界面顶部栏的返回事件
            else -> (activity as TechniqueMarkSettingActivity).let {
                // Each technique's mode becomes the IndicatorHelper default and is persisted under
                // mode_<type> before the activity finishes.
                for (i in 0 until it.techniqueModes.size()) {
                    val type = it.techniqueModes.keyAt(i)
                    val modes = it.techniqueModes[type]
                    IndicatorHelper.setDefaultMode(type, modes)
                    PreferenceUtils.putPref(modes, "mode_$type")
                }
                it.finish()
            }
        }
    }
}
