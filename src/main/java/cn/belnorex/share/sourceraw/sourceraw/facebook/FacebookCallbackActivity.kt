/*
 * Shows a Facebook share dialog for the ShareContent passed in the launching Intent and reports
 * the outcome on the EventBus. onCreate creates the CallbackManager and ShareDialog and registers
 * the result callback before anything is shown. The dialog's result then arrives in
 * onActivityResult, which passes it to the CallbackManager so the callback fires. Each outcome
 * publishes a ClientErrorCode (0 for success, 1 for cancel, 2 for an error or a content type the
 * dialog can't show) and then closes the screen with no transition animation.
 */
package cn.belnorex.share.sourceraw.sourceraw.facebook

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.event2.EventBus
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.ShareDialog
import errors.ClientErrorCode

class FacebookCallbackActivity : AppCompatActivity() {

    lateinit var callbackManager: CallbackManager

    lateinit var shareDialog: ShareDialog

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both fields are set in onCreate, which runs before any result can arrive. Without this
        // forwarding the registered callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)
        // Throws if the extra is absent.
        val params = intent.getParcelableExtra<ShareContent<*, *>>("facebook_params")!!
        shareDialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                EventBus.instance.publish(ClientErrorCode(0))
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onCancel() {
                EventBus.instance.publish(ClientErrorCode(1))
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onError(error: FacebookException) {
                EventBus.instance.publish(ClientErrorCode(2).apply { this.error = error })
                finish()
                overridePendingTransition(0, 0)
            }
        })
        // A screen recreated while the dialog is open keeps waiting for its result.
        if (savedInstanceState != null) return
        if (ShareDialog.canShow(params.javaClass)) {
            shareDialog.show(params)
        } else {
            EventBus.instance.publish(ClientErrorCode(2))
            finish()
            overridePendingTransition(0, 0)
        }
    }
}
