/*
 * Relative storage paths joined with the platform separator. tempPath nests under bundlePath, so
 * bundlePath must be declared first.
 */
package app.config

import java.io.File

object StoragePaths {

    @JvmField
    val bundlePath = "rn/LIVE${File.separator}bundle"

    @JvmField
    val tempPath = "$bundlePath${File.separator}temp"

    @JvmField
    val bitmapPath = "share${File.separator}bitmap"
}
