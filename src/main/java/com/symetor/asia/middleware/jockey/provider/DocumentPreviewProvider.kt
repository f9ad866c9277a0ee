/*
 * Handles the previewDocument action: it reads a url plus optional title and subtitle objects
 * (each with a title and a color) and opens a PDF viewer on the host activity.
 */
package com.symetor.asia.middleware.jockey.provider

import jockey.core.JockeyAction
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.jockey.JockeyActivity
import com.symetor.asia.middleware.jockey.JockeyHost
import app.order.RouteHelper
import jockey.web.JockeyPayloads

class DocumentPreviewProvider(hostContract: JockeyHost) : BaseProvider() {

    val documentPreviewer = ContractHolder(hostContract, 0)

    @JockeyAction("previewDocument")
    fun previewDocument(payloads: JockeyPayloads) {
        val request = payloads.request
        val url = request.optString("url")
        // Missing objects leave titleMap or subTitleMap null, so the title falls back to an empty
        // string while both colors and the subtitle pass as null.
        val titleMap = request.optJSONObject("title")
        val subTitleMap = request.optJSONObject("subTitle")
        val activity: JockeyActivity = documentPreviewer.hostContract.activity
        RouteHelper.openPdf(
            activity,
            url,
            titleMap?.optString("title") ?: "",
            titleMap?.optString("color"),
            subTitleMap?.optString("title"),
            subTitleMap?.optString("color")
        )
        Logs.getFacade().info("jockey or rn openPdf, url = $url")
    }
}
