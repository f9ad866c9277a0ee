/*
 * Shares a BaseItem to the WeChat timeline and reports the outcome to a ShareListener. share
 * builds a SendMessageToWX request. It reports an error when the WeChat API is not set up or the
 * app is not installed. Otherwise it subscribes a ShareResultObserver to ResultCode events on the
 * app EventBus, then sends the request. The companion's pendingResult is shared by all instances,
 * so each new share cancels the previous one still waiting. The observer relays the first
 * ResultCode it receives and then disposes itself.
 */
package wechat2

import cn.belnorex.share.core.ShareListener
import cn.belnorex.share.core.TargetPlatform
import cn.belnorex.share.core.constant.SharePlatform
import cn.belnorex.share.core.exception.CustomWechatClientNotExistException
import cn.belnorex.share.core.exception.InitializationException
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import errors.ResultCode
import app.event2.EventBus
import initializer.WeChatInitializer
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import model.BaseItem
import io.reactivex.Observer
import share.ShareHelper

class WechatShareHandler : TargetPlatform {
    private companion object {
        // The subscription of the share still waiting for its result.
        var pendingResult: Disposable? = null
    }

    override fun share(shareParams: BaseItem, listener: ShareListener?) {
        // convert share params to WXMediaMessage.
        val wxMessage = ShareHelper.toWxMessage(shareParams)
        val req = SendMessageToWX.Req()
        // The send time in milliseconds becomes the request's transaction string.
        req.transaction = System.currentTimeMillis().toString()
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        req.message = wxMessage
        val wxApi = WeChatInitializer.wxApi
        if (wxApi == null) {
            listener?.onShareError(SharePlatform.WEIXIN_TIMELINE, InitializationException())
        } else {
            if (wxApi.isWXAppInstalled) {
                // Cancels any earlier share's subscription, so a late result cannot reach the old
                // listener.
                pendingResult?.dispose()
                val observer = ShareResultObserver(listener)
                // Subscribing before sendReq means a result posted after the send already finds an
                // observer.
                EventBus.instance.subject.ofType(ResultCode::class.java)
                    .subscribe(observer)
                // onSubscribe has already run inside subscribe, so observer.disposable is set by
                // this point.
                pendingResult = observer.disposable
                // A false return means the request was not sent, so the wait is cancelled and the
                // listener gets no callback.
                if (!wxApi.sendReq(req)) {
                    pendingResult?.dispose()
                }
            } else {
                listener?.onShareError(SharePlatform.WEIXIN_TIMELINE, CustomWechatClientNotExistException())
            }
        }
    }

    /**
     * Holds the listener weakly, so a pending share does not keep it alive. Once the listener is
     * collected, results are dropped, but the subscription is still disposed.
     */
    class ShareResultObserver(listener: ShareListener?) : Observer<ResultCode> {
        var disposable: Disposable? = null
        val callbackRef: WeakReference<ShareListener?> = WeakReference<ShareListener?>(listener)

        override fun onSubscribe(d: Disposable) {
            this.disposable = d
        }

        override fun onNext(result: ResultCode) {
            val shareListener = callbackRef.get()
            shareListener?.let {
                // 0: completed, 1: started, 2: failed
                when (result.code) {
                    0 -> {
                        shareListener.onShareComplete(SharePlatform.WEIXIN_TIMELINE, HashMap())
                    }

                    2 -> {
                        // A code 2 result must carry a non-null error; otherwise the !! throws.
                        shareListener.onShareError(SharePlatform.WEIXIN_TIMELINE, result.error!!)
                    }

                    1 -> shareListener.onShareStart(SharePlatform.WEIXIN_TIMELINE)
                }
            }


            // Disposes after any event, matched or not, so only the first ResultCode is handled,
            // even a code 1 start.
            disposable?.dispose()
        }

        /**
         * A stream error is reported as a share error and ends the subscription.
         */
        override fun onError(e: Throwable) {
            val shareListener = callbackRef.get()
            shareListener?.let {
                it.onShareError(SharePlatform.WEIXIN_TIMELINE, e)
            }
            disposable?.dispose()
        }

        override fun onComplete() {}
    }
}
