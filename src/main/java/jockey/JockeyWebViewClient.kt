/*
 * Handles a WebView's page events: URLs of the jockey: scheme are parsed as bridge messages and
 * dispatched to the handler registered under the envelope's type, while other events fall back to
 * pageListener or the default WebViewClient. handlerRegistry must be set before the first bridge
 * message arrives. Answers return through WebViewResponse, which runs Jockey.triggerCallback in
 * the page.
 */
package jockey

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import jockey.core.JockeyResponse
import jockey.web.HandlerRegistry
import org.json.JSONObject
import java.util.Locale

/**
 * Takes the page's bridge messages (jockey://event/<id>?<envelope> and jockey://callback/<id>)
 * and runs the registered handlers; every other page event goes to pageListener.
 */
class JockeyWebViewClient : WebViewClient() {

    lateinit var handlerRegistry: HandlerRegistry

    var pageListener: WebViewClient? = null

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // The forwarded call returns Unit, never null, so super runs only when no pageListener is
        // set.
        pageListener?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        pageListener?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        pageListener?.onReceivedError(view, errorCode, description, failingUrl)
            ?: super.onReceivedError(view, errorCode, description, failingUrl)
    }

    @Suppress("DEPRECATION", "OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Locale.ROOT keeps the match independent of the device locale; returning true stops the
        // WebView from navigating to the bridge URL.
        if (url.lowercase(Locale.ROOT).startsWith("jockey:")) {
            processMessage(view, Uri.parse(url))
            return true
        }
        // With no listener, false lets the WebView load the URL itself.
        return pageListener?.shouldOverrideUrlLoading(view, url) ?: false
    }

    private fun processMessage(view: WebView, uri: Uri) {
        val id = uri.pathSegments.firstOrNull() ?: return
        when (uri.host) {
            "event" -> {
                val envelope = try {
                    // A missing or malformed query gives an empty envelope instead of an
                    // exception.
                    JSONObject(uri.query ?: "{}")
                } catch (e: Exception) {
                    JSONObject()
                }
                val handler = handlerRegistry.handlers[envelope.optString("type")] ?: return
                // The response keeps the id so the handler can answer later; the payload is null
                // when the envelope holds no object under it.
                handler.handle(envelope.optJSONObject("payload"), WebViewResponse(view, id))
            }
            else -> {
                // "callback": the page has handled an event sent with JockeyHost.triggerJsEvent.
            }
        }
    }

    /**
     * Answers the page's message with the given id; may be called from any thread.
     */
    private class WebViewResponse(private val view: WebView, private val id: String) : JockeyResponse {
        override fun respond(data: JSONObject?) {
            // A null answer becomes the JavaScript literal null.
            val script = String.format(Locale.ROOT, "javascript:Jockey.triggerCallback(\"%s\", %s)", id, data?.toString() ?: "null")
            // post moves evaluateJavascript onto the view's thread.
            view.post { view.evaluateJavascript(script, null) }
        }
    }
}
