/*
 * Shares a BaseItem to a WeChat chat session and reports the outcome to a ShareListener. share
 * builds the WeChat request and fails at once when the API object is missing or the app is not
 * installed. Otherwise it subscribes to ServerErrorCode events on the app EventBus before sending
 * the request. The first event picks the callback and ends that subscription. pendingResult sits
 * in the companion object, so it is shared by every handler. Each new share disposes the previous
 * wait, and a failed send disposes the current one.
 */
package wechat

import cn.belnorex.share.core.ShareListener
import cn.belnorex.share.core.TargetPlatform
import cn.belnorex.share.core.constant.SharePlatform
import cn.belnorex.share.core.exception.CustomWechatClientNotExistException
import cn.belnorex.share.core.exception.InitializationException
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import errors.ServerErrorCode
import app.event2.EventBus
import initializer.WeChatInitializer
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import model.BaseItem
import io.reactivex.Observer
import share.ShareHelper

internal class WeChatShareHandler : TargetPlatform {
    private companion object {
        // The subscription of the share still waiting for its result.
        var pendingResult: Disposable? = null
    }

    override fun share(shareParams: BaseItem, listener: ShareListener?) {
        val message = ShareHelper.toWxMessage(shareParams)
        val req = SendMessageToWX.Req()

        req.transaction = System.currentTimeMillis().toString()
        req.scene = SendMessageToWX.Req.WXSceneSession
        req.message = message

        val wxApi = WeChatInitializer.wxApi
        if (wxApi == null) {
            listener?.onShareError(
                SharePlatform.WEIXIN_CHAT,
                InitializationException()
            )
            return
        }

        if (wxApi.isWXAppInstalled) {
            // Stops an earlier share's listener from receiving the result of this share.
            pendingResult?.dispose()
            EventBus.instance
                .subject
                .ofType(ServerErrorCode::class.java)
                .subscribe(object : Observer<ServerErrorCode> {
                    // Held weakly, so the subscription does not keep the listener alive; once it
                    // is collected, results are dropped silently.
                    private val callbackRef = WeakReference(listener)
                    private var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // onSubscribe runs inside subscribe, so pendingResult is already set when
                        // sendReq is called below.
                        pendingResult = d
                    }

                    override fun onNext(result: ServerErrorCode) {
                        val callback = callbackRef.get()
                        // 0 reports completion with an empty map, 1 reports start, and 2 reports
                        // result.error, which must be non-null or the !! throws; other codes are
                        // ignored.
                        when (result.code) {
                            0 -> callback?.onShareComplete(
                                SharePlatform.WEIXIN_CHAT,
                                HashMap()
                            )

                            1 -> callback?.onShareStart(SharePlatform.WEIXIN_CHAT)
                            2 -> callback?.onShareError(
                                SharePlatform.WEIXIN_CHAT,
                                result.error!!
                            )

                            else -> {}
                        }
                        // Any event, even code 1 or an unknown code, ends the subscription, so at
                        // most one callback fires per share.
                        disposable?.dispose()
                    }

                    override fun onError(e: Throwable) {
                        callbackRef.get()?.onShareError(
                            SharePlatform.WEIXIN_CHAT,
                            e
                        )
                        disposable?.dispose()
                    }

                    override fun onComplete() {
                    }
                })
            // When the request is not handed off, the wait is disposed and the listener gets no
            // callback.
            if (!wxApi.sendReq(req)) {
                pendingResult?.dispose()
            }
        } else {
            listener?.onShareError(
                SharePlatform.WEIXIN_CHAT,
                CustomWechatClientNotExistException()
            )
        }
    }
}
