/*
 * Picks the default Random by the Android SDK level, read by reflection from Build.VERSION:
 * ThreadLocalRandomImpl at API 24 and above or when the level is unknown, and kotlin.random.b()
 * below 24.
 */
package random.compat

import platform.PlatformSupport
import random.ThreadLocalRandomImpl
import kotlin.random.Random

open class PlatformRandom : PlatformSupport() {

    final override fun defaultRandom(): Random {
        val sdk = SdkVersion.sdkInt
        return if (sdk == null || sdk >= 24) {
            ThreadLocalRandomImpl()
        } else {
            // Below API 24 the fallback implementation is used.
            kotlin.random.b()
        }
    }

    object SdkVersion {
        /**
         * Any lookup failure, or a value of zero or less, gives null.
         */
        val sdkInt: Int? = runCatching {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val field = buildClass.getField("SDK_INT")
            (field.get(null) as? Int)?.takeIf { it > 0 }
        }.getOrNull()
    }
}
