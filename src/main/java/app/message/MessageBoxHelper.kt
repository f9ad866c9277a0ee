/*
 * Keeps the message box's red-dot flag per account and runs the message fetch. On first use, the
 * object loads the flag from plain preferences into redDotState, while setRedDotShown writes the
 * flag back under the same per-account key. fetchMessages subscribes a chain of RxJava single
 * operators to the message box request and returns the observer so that callers can dispose it.
 * toMessageItem maps a response entry to a MessageRecord, and openMessageBox opens a configured
 * page.
 */
package app.message

import androidx.lifecycle.MutableLiveData
import app.handlers.CallbackDispatcher
import app.handlers.ResponseMapper
import app.hex.StringUtils
import app.order.RouteHelper
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.helper.RequestCallback
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.message.MessageType
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.message.MessageItemResp
import format.TextFormat
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.android.schedulers.AndroidSchedulers
import com.symetor.asia.middleware.database.MessageRecord
import app.rx.schedulers.SchedulerProvider

/**
 * 公告辅助工具
 */
object MessageBoxHelper {
    val redDotState = MutableLiveData<Boolean>()

    init {
        val accountId = AccountManager.getInstance().accountProvider.getAccountId()
        // postValue delivers the value to observers later on the main thread; the key includes the
        // account id, so each account keeps its own flag.
        redDotState.postValue(BaseApp.getPlainPrefs().getBoolean("MESSAGE_BOX_RED_$accountId", false))
    }

    fun setRedDotShown(shouldShow: Boolean) {
        val accountId = AccountManager.getInstance().accountProvider.getAccountId()
        // Only the preference is written, and apply() stores it asynchronously.
        BaseApp.getPlainPrefs().edit().putBoolean("MESSAGE_BOX_RED_$accountId", shouldShow).apply()
    }

    /**
     * 拉取消息
     */
    fun fetchMessages(): ConsumerSingleObserver<*> {
        // The user id (the uin the message centre reads records by) is read now and passed to RequestCallback.
        val accountId = AccountManager.getInstance().accountProvider.getUserId()
        // The request is subscribed on the IO scheduler, and its result is observed on the Android
        // main thread.
        val response = ApiProviders.marketProvider
            .fetchMessageBox()
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        // The operators wrap from the inside out. The response is flat-mapped through
        // ResponseMapper(2), then the subscribe, error and success side effects run in that
        // nesting, and finally RequestCallback maps the result using the user id read above.
        return SingleMap(
            SingleDoOnSuccess(
                SingleDoOnError(
                    SingleDoOnSubscribe(SingleFlatMap(response, ResponseMapper(2)), TextFormat(2)),
                    ResponseMapper(5)
                ),
                CallbackDispatcher(14)
            ),
            RequestCallback(accountId, 7)
        ).subscribe(ResponseMapper(4), CallbackDispatcher(13)) as ConsumerSingleObserver<*>
    }

    /**
     * A null response gives null. Otherwise each text field passes through toStringOrEmpty, and
     * the record gets a null first field, this id, type.type and false as its last field.
     */
    fun toMessageItem(id: String?, resp: MessageItemResp?, type: MessageType): MessageRecord? {
        if (resp == null) {
            return null
        }
        return MessageRecord(
            null,
            id,
            type.type,
            StringUtils.toStringOrEmpty(resp.id),
            StringUtils.toStringOrEmpty(resp.title),
            StringUtils.toStringOrEmpty(resp.content),
            StringUtils.toStringOrEmpty(resp.releaseTime),
            false
        )
    }

    fun openMessageBox() {
        // The page address is the ServerConfig bankName value, passed through toStringOrEmpty
        // before RouteHelper opens it.
        val messageBoxUrl = StringUtils.toStringOrEmpty(ServerConfig.getInstance().bankName)
        RouteHelper.openWebPage(messageBoxUrl)
    }
}
