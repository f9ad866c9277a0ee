package jockey

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.barcode.DelegatingAdapter
import jockey.web.DeferredTask

/**
 * Exposed to the page as window.setTitleInterface: the page reports its document title, which is
 * handed to the bridge's listener on the main thread.
 */
class TitleInterface {

    var adapter: DelegatingAdapter? = null

    @JavascriptInterface
    fun setTitle(title: String?) {
        val adapter = adapter ?: return
        Handler(Looper.getMainLooper()).post(DeferredTask(adapter, title))
    }
}
