/*
 * Holds two fixed groups of package names, each listed in two spellings.
 */
package app.tab

object KnownAppPackages {
    val GRAVITAS_PACKAGES = arrayOf("com.gravitas.ETNET", "com.gravitas.etnet")
    val STREAMING_PACKAGES = arrayOf("etnet.quote.iq-streaming", "com.etnet.android.iq")
}
