/*
 * Launches the Intent passed as the whatsapp_params extra for a result, only on a fresh start, so
 * a recreated screen waits for the pending result. When a result comes back under request code
 * 200, it finishes and publishes NetworkErrorCode(0) on the EventBus, whatever the result code
 * was.
 */
package cn.belnorex.share.sourceraw.sourceraw.whatsapp

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.event2.EventBus
import errors.NetworkErrorCode

class WhatsappCallbackActivity : AppCompatActivity() {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getParcelableExtra<Intent>("whatsapp_params")
        if (savedInstanceState == null) {
            startActivityForResult(params, 200)
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
        when (requestCode) {
            200 -> EventBus.instance.publish(NetworkErrorCode(0))
        }
    }
}
