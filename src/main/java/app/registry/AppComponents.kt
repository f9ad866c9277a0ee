package app.registry

import app.barcode.DelegatingAdapter
import app.di.HttpComponent

/**
 * Process-wide slots of the HTTP graph. Each ApiServiceHolder fills them when it is constructed,
 * so the last holder built wins; both stay null until then.
 */
object AppComponents {
    /** Dispatcher whose delegate hands out the WebView CookieManager. */
    @JvmField
    var adapter: DelegatingAdapter? = null

    /** Shared clients that every service component is built on. */
    @JvmField
    var httpComponent: HttpComponent? = null
}
