/*
 * Handles two Jockey actions from a web page: sharing content to a social platform and showing a
 * share-platform picker. For a share, the request JSON becomes a ShareModel. A loading dialog then
 * runs an Rx pipeline that builds a share item off the main thread. doShare hands that item to
 * ShareManager, whose listener answers the page with a result of success, fail or cancel. The
 * picker lists platforms in a dialog and reports a tapped one back to the page as a JS event
 * rather than through the payload response.
 */
package com.symetor.asia.middleware.jockey.provider

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.JsonHelper
import dialog.CommonDialog
import cn.belnorex.logger.Logs
import cn.belnorex.share.api.ShareManager
import cn.belnorex.share.core.DefaultShareListener
import cn.belnorex.share.core.constant.SharePlatform
import cn.belnorex.share.core.exception.CustomWhatsAppClientNotExistException
import com.symetor.asia.account.controller.ResultConsumer
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.LogArchiveTask
import com.symetor.asia.middleware.jockey.JockeyHost
import jockey.core.JockeyAction
import jockey.web.JockeyPayloads
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.share.SharePanelDialog
import com.google.common.base.Optional
import com.google.gson.JsonParseException
import app.rx.schedulers.SchedulerProvider
import io.reactivex.disposables.Disposable
import renvonex.MarketRequestCallback
import model.BaseItem
import model.LabeledItem
import model.PlainItem
import model.CodedItem
import model.SubtitledItem
import model.TitledItem
import org.json.JSONObject
import io.reactivex.Single
import com.symetor.asia.middleware.model.ShareModel
import android.graphics.Bitmap
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

class SocialJockeyProvider(private val hostContract: JockeyHost) : BaseProvider() {
    /**
     * The host activity for the loading dialog and the share panel is read through this wrapper.
     */
    private val shareHelper = ProviderContext(hostContract)

    @JockeyAction(value = "shareContent")
    fun shareContent(payloads: JockeyPayloads) {
        val request = payloads.request
        // Each lambda answers the request with a one-field JSON object such as
        // {"result":"success"}. They are passed on so the Rx error path and the share listener
        // reply through the same payloads.
        val successAction = { payloads.respond(JSONObject(JsonHelper.gson.toJson(mapOf("result" to "success")))) }
        val failAction = { payloads.respond(JSONObject(JsonHelper.gson.toJson(mapOf("result" to "fail")))) }
        val cancelAction = { payloads.respond(JSONObject(JsonHelper.gson.toJson(mapOf("result" to "cancel")))) }

        // A malformed request is only logged. shareModel becomes null and every field below falls
        // back to an empty string, so kind "" selects PlainItem and the share still goes ahead
        // with an empty title, description and platform name.
        val shareModel = try {
            JsonHelper.gson.fromJson(request.toString(), ShareModel::class.java)
        } catch (e: JsonParseException) {
            Logs.facade.errorWithThrowable("share content failed", e)
            null
        }

        // Given the loading dialog, this builds and subscribes the item pipeline and returns that
        // subscription. The kind picks the item type: kind "video" with link L gives a
        // SubtitledItem whose detail is L. Kind "image" wraps the thumbnail address instead of the
        // link. Unknown kinds give a PlainItem. The zip waits for both the thumbnail and the item,
        // then combines them with the title and description into the BaseItem that is shared.
        val loadingAction: (CommonDialog) -> Disposable = { dialog ->
            val activity = hostContract.activity

            val platform = shareModel?.platform ?: ""
            val kind = shareModel?.kind ?: ""
            val title = shareModel?.title ?: ""
            val description = shareModel?.description ?: ""
            val thumb = shareModel?.thumb ?: ""
            val link = shareModel?.link ?: ""
            val thumbSingle: Single<Optional<Bitmap>> = if (thumb.isNotEmpty()) {
                // The thumbnail is fetched only when its address is present; otherwise an absent
                // Optional keeps the zip from waiting on a source that never emits.
                Single.fromCallable(LogArchiveTask(activity, thumb, 1))
                    .map { it as Optional<Bitmap> }
            } else {
                Single.just(Optional.absent())
            }
            val itemSingle: Single<out BaseItem> = when (kind) {
                "webpage" -> Single.just(CodedItem().apply { key = link })
                "image" -> Single.just(LabeledItem(thumb))
                "video" -> Single.just(SubtitledItem().apply { detail = link })
                "music" -> Single.just(TitledItem().apply { code = link })
                else -> Single.just(PlainItem())
            }
            Single.zip(thumbSingle, itemSingle, MarketRequestCallback(title, description, 2))
                .subscribeOn(SchedulerProvider.cpu)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { dialog.dismiss() }
                .subscribe(
                    { baseItem: BaseItem ->
                        doShare(shareModel, successAction, failAction, cancelAction, baseItem)
                    },
                    { e ->
                        val consumeError = ResultConsumer.appendError("share onError, throwable = ", e)
                        // Any failure from the thumbnail fetch or the combiner is logged and
                        // answered as fail. Because doFinally dismisses the dialog, it closes on
                        // both success and error.
                        Logs.facade.error(consumeError)
                        failAction.invoke()
                    })
        }
        // Dismissal is not done here; it happens in the pipeline's doFinally once the zip
        // finishes.
        CommonDialogHelper.createLoadingDialog(shareHelper.hostContract.activity, loadingAction).show()
    }

    @JockeyAction(value = "showSharePanel")
    fun showSharePanel(payloads: JockeyPayloads) {
        // A tap shares nothing here. It forwards the chosen name to the page as a sharePanelClick
        // event carrying a platform field.
        val onPlatformClick: (String) -> Unit = { platform ->
            val jsonObject = JSONObject()
            jsonObject.put("platform", platform)
            hostContract.triggerJsEvent("sharePanelClick", jsonObject)
        }
        val activity = shareHelper.hostContract.activity
        // Only one name is passed, taken from the WhatsApp string resource. If findByName finds no
        // match, filterNotNull below leaves the panel with no items.
        val platforms = heardCjSharePlatform(shareHelper.hostContract.activity.getString(R.string.resource_text_whatsapp))
        val clickListener = SharePanelListener(onPlatformClick)
        val shareDialog = SharePanelDialog(activity)
        shareDialog.isHandled = true
        shareDialog.setCancelable(true)
        shareDialog.setCanceledOnTouchOutside(true)
        val view: View = LayoutInflater.from(shareDialog.context).inflate(R.layout.resource_layout_share_panel, null)
        shareDialog.setContentView(view)
        // The cancel view only dismisses the dialog and sends nothing to the page.
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { shareDialog.dismiss() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rcv_share_items)
        // A span count of 1 lays the platforms out in a single column.
        recyclerView.layoutManager = GridLayoutManager(shareDialog.context, 1)
        recyclerView.adapter = shareDialog.ShareAdapter(ArrayList(platforms.filterNotNull()), clickListener)
        shareDialog.show()
    }

    /**
     * Looks up each name with SharePlatform.findByName and keeps the results in input order, nulls
     * included. The returned list therefore has one entry per name passed.
     */
    private fun heardCjSharePlatform(vararg type: String): List<SharePlatform?> {
        val strings = type.toList()
        return ArrayList<SharePlatform?>().apply {
            strings.forEach { platform ->
                add(SharePlatform.findByName(platform))
            }
        }.toList()
    }

    /**
     * Resolves the platform from the model's name, using an empty name when the model is null. It
     * maps the share listener's cancel, complete and error callbacks onto the matching page
     * responses.
     */
    private fun doShare(
        shareModel: ShareModel?,
        successAction: () -> Unit,
        failAction: () -> Unit,
        cancelAction: () -> Unit,
        baseItem: BaseItem
    ) {
        ShareManager.getInstance().operator.share(
            SharePlatform.findByName(shareModel?.platform ?: ""), baseItem, object : DefaultShareListener() {
                override fun onShareCancel(platform: SharePlatform) {
                    Logs.facade.info("share onCancel, platform = $platform")
                    cancelAction.invoke()
                }

                override fun onShareComplete(platform: SharePlatform, data: HashMap<String, Any>?) {
                    Logs.facade.info("share onComplete, platform = $platform")
                    successAction.invoke()
                }

                // Every error answers fail. Only the WhatsApp-not-installed exception also shows
                // an alert, which is shown before the fail response is sent.
                override fun onShareError(platform: SharePlatform?, throwable: Throwable) {
                    val activity = hostContract.activity
                    Logs.facade.error("share onError, platform = $platform, throwable = $throwable")
                    if (throwable is CustomWhatsAppClientNotExistException) {
                        CommonDialogHelper.createAlertDialogWithDefaults(
                            activity,
                            activity.getString(R.string.resource_text_whatsapp_not_installed)
                        ).show()
                    }
                    failAction.invoke()
                }
            })
    }
}
