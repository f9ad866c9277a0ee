package com.symetor.asia.middleware.jockey

import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.resource.widget.ToolbarViews
import org.json.JSONObject

/**
 * 这个是JockeyActivity暴露出来的接口
 */

interface JockeyHost {

    fun getApplicationToolbar(): ToolbarViews

    fun setBackEnabled(enabled: Boolean)

    fun setBackEvent(callback: ActionCallback?)

    fun triggerJsEvent(eventName: String, params: JSONObject?)

    fun getActivity(): JockeyActivity

    fun setZoomEnabled(enabled: Boolean)

    fun goBack()
}
