/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the current Intent to the shared
 * WeChatInitializer.wxApi, which calls back onReq or onResp on this handler. A request is only
 * logged before the screen closes. A response is mapped to a ServerErrorCode: 0 for success, 1 for
 * user cancel, and 2 for anything else, with the SDK's error string wrapped in a Throwable. That
 * code is published on the EventBus and the screen closes without animation.
 */
package cn.belnorex.share.sourceraw.sourceraw.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.event2.EventBus
import cn.belnorex.share.core.ShareLogger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import errors.ServerErrorCode
import initializer.WeChatInitializer

abstract class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatInitializer.wxApi?.handleIntent(intent, this)
    }

    final override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent)
        WeChatInitializer.wxApi?.handleIntent(intent, this)
    }

    final override fun onReq(baseReq: BaseReq) {
        ShareLogger.logger.debug("on wechat share request type = ${baseReq.type}")
        finish()
        overridePendingTransition(0, 0)
    }

    final override fun onResp(baseResp: BaseResp) {
        ShareLogger.logger.debug("on wechat share response type = ${baseResp.type}, code = ${baseResp.errCode}")
        val code = when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> ServerErrorCode(1)
            BaseResp.ErrCode.ERR_OK -> ServerErrorCode(0)
            else -> ServerErrorCode(2).apply { error = Throwable(baseResp.errStr) }
        }
        EventBus.instance.publish(code)
        finish()
        overridePendingTransition(0, 0)
    }
}
