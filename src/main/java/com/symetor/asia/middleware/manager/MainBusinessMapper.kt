/*
 * Maps a MainBusinessDetailData result into an ItemGroup for display: the detail's date and type
 * become a DatedValue header, and MainBusinessUtil turns its info list into groups. The
 * CallRunnable side does nothing.
 */
package com.symetor.asia.middleware.manager

import android.content.Context
import app.brief.ui.MainBusinessUtil
import com.symetor.asia.network.model.market.MainBusinessDetailData
import com.symetor.asia.resource.widget.SkinDialog
import dialog.CallRunnable
import app.rx.functions.ResultMapper
import report.DatedValue
import report.ItemGroup
import app.hex.StringUtils

class MainBusinessMapper(private val context: Context) : CallRunnable, ResultMapper {

    constructor(context: Context, dialog: SkinDialog) : this(context)

    override fun call() {
        // Nothing to run for this action.
    }

    override fun apply(mainBusinessDetail: Any): Any {
        // The cast throws if apply receives any other type; within the detail, a null date becomes
        // an empty string and a null type becomes 0.
        val groups = (mainBusinessDetail as MainBusinessDetailData).mainBusiness?.let { detail ->
            val dataItems = detail.infoList
            val items = MainBusinessUtil.buildMainBusinessGroups(context, dataItems)
            ItemGroup(
                DatedValue(detail.date.orEmpty(), detail.type ?: 0),
                items
            )
        }
        // With no mainBusiness, the result is an empty group headed by an empty date and type 0,
        // so callers never receive null.
        return groups ?: ItemGroup(DatedValue("", 0), arrayListOf<Any>())
    }
}
