/*
 * Defines what Jockey providers may do with their JockeyActivity: reach its toolbar, control back
 * presses, toggle zoom, go back and fire JavaScript events. The jockeyHost object in
 * JockeyActivity implements it.
 */
package com.symetor.asia.middleware.jockey

import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.resource.widget.ToolbarViews
import org.json.JSONObject

/**
 * 这个是JockeyActivity暴露出来的接口
 */

interface JockeyHost {

    val applicationToolbar: ToolbarViews

    fun setBackEnabled(enabled: Boolean)

    fun setBackEvent(callback: ActionCallback?)

    fun triggerJsEvent(eventName: String, params: JSONObject?)

    val activity: JockeyActivity

    fun setZoomEnabled(enabled: Boolean)

    fun goBack()
}
