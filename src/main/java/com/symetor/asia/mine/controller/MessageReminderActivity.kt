/*
 * Shows the message reminder switches in a list, fetched from the market provider behind a status
 * container that switches between loading, failed and empty views. request starts the fetch and
 * hands the result to MineDataConsumer, while a retry button in the failed view is wired to
 * MineEventHandler. When a switch is toggled, postMessageReminder sends both switch states in one
 * request under a loading dialog. The new value is written into the matching SwitchItem only after
 * the call succeeds. The items list belongs to the activity and is shared by reference with the
 * adapter.
 */
package com.symetor.asia.mine.controller

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.config2.ItemConfig
import app.handlers.ResponseMapper
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsTitleViewBinder
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.SwitchItem
import com.symetor.asia.mine.viewbinder.SettingViewBinder
import com.symetor.asia.mine.viewmodel.ErrorConsumer
import com.symetor.asia.network.model.mine.MessageReminderReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_message_reminder.*
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/mine/MessageReminderActivity")
class MessageReminderActivity : BaseTranslucentActivity() {

    val items = arrayListOf<Any>()
    /**
     * Built from items at construction, so any later change to items shows only after
     * notifyDataSetChanged.
     */
    val adapter = MultiTypeAdapter(items)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_message_reminder)

        ctb_message_reminder.apply {
            addItem(IconMenuItem(this@MessageReminderActivity, 0)).apply {
                setOnClickListener { finish() }
                SkinManager.registerSkinView(this@MessageReminderActivity, createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
            }
            addItem(SimpleTitleMenuItem(this@MessageReminderActivity)).apply {
                setText(R.string.mine_message_reminder)
                SkinManager.registerSkinView(this@MessageReminderActivity, createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
            }
        }

        rv_message_reminder.apply {
            layoutManager = LinearLayoutManager(this@MessageReminderActivity)
            adapter = this@MessageReminderActivity.adapter
        }

        // SwitchItem rows render through SettingViewBinder and ItemConfig rows through
        // CommonTipsTitleViewBinder. An item of any other type has no binder registered.
        adapter.apply {
            register(SwitchItem::class.java, SettingViewBinder())
            register(ItemConfig::class.java, CommonTipsTitleViewBinder())
        }
        flel_status_container.apply {
            setFailedView(StatusUiHelper.createFailedView(this@MessageReminderActivity))
            setLoadingView(StatusUiHelper.createLoadingView(this@MessageReminderActivity))
            setEmptyView(StatusUiHelper.createEmptyView(this@MessageReminderActivity))

            // The retry listener is attached by child id, so the failed view needs a view with id
            // btn_retry.
            setChildClickListener(R.id.btn_retry, MineEventHandler(this@MessageReminderActivity, 1))
        }
        request()
    }

    fun request() {
        Logs.info("start get message reminder")
        // The loading view is shown before subscribing, and each call adds another subscription to
        // destroyDisposables.
        flel_status_container.showLoading()

        // Network work runs on an io thread and the mapped result is delivered on the main thread.
        // Results go to MineDataConsumer and failures go to ErrorConsumer.
        destroyDisposables.addAll(ApiProviders.getMarketProvider().getMessageReminder().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(ResponseMapper(2)).subscribe(MineDataConsumer(this, 0), ErrorConsumer(this, 1)))
    }

    fun postMessageReminder(
        key: String,
        isCheck: Boolean
    ) {
        // Each SwitchItem titled option or price fills its field: the toggled key takes the new
        // value and the other keeps its current checked state. Example: key price, isCheck true
        // and an unchecked option item give option false and price true. Items with other titles
        // are skipped, and a missing title leaves its setter uncalled.
        val request = MessageReminderReq().apply {
            items.forEach {
                if (it is SwitchItem) {
                    when (it.title) {
                        "option" -> {
                            setOptionSwitch(if (key == "option") isCheck else it.checked)
                        }
                        "price" -> {
                            setPriceSwitch(if (key == "price") isCheck else it.checked)
                        }
                    }
                }
            }
        }
        // doFinally dismisses the dialog whether the update succeeds or fails.
        CommonDialogHelper.createLoadingDialog(this, block = { dialog ->
            ApiProviders.getMarketProvider().updateMessageReminder(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(ResponseMapper(2))
                .doFinally { dialog.dismiss() }.subscribe({
                    Logs.info("post message reminder success")
                    // Local state changes only on success, so the list shows what the server
                    // accepted.
                    items.forEach {
                        if (it is SwitchItem && it.title == key) {
                            it.checked = isCheck
                        }
                    }
                    adapter.notifyDataSetChanged()
                }, {
                    Logs.error("post message reminder failed, error = ${it.message}")
                    // Rebinding from the unchanged items shows the switch's previous state again.
                    adapter.notifyDataSetChanged()
                })
        }).show()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
