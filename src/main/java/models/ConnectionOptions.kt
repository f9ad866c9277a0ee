/*
 * Immutable holder of a label, hint, URL, tag and enabled flag.
 */
package models

class ConnectionOptions(
    val label: String?,
    val hint: String?,
    val url: String?,
    val tag: String?,
    val enabled: Boolean
)
