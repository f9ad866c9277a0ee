/*
 * Decides once, lazily, whether the device is HarmonyOS. It reads a system property through
 * reflection and parses it as an integer. Only a value of at least defaultApiLevel leads to a
 * class lookup, which settles the answer. Each failure is logged and ends as false.
 */
package cn.belnorex.utils.android

import cn.belnorex.logger.Logs

object DeviceUtil {

    private const val defaultApiLevel = 5

    val isHarmonySystem: Boolean by lazy {
        var apiVersion = 0
        var value = ""
        try {
            val c: Class<*>?
            c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java)
            // Reflection on the hidden static SystemProperties.get; because the method is static,
            // the receiver passed to invoke is ignored.
            val result = get.invoke(c, "hw_sc.build.os.apiversion") as? String
            if (result != null) {
                value = result
            }
        } catch (e: Exception) {
            Logs.errorWithThrowable(
                "failed to get hw_sc.build.os.apiversion from SystemProperties, error = ",
                e
            )
        }
        try {
            // An empty or non-numeric property leaves apiVersion at 0, which is below the
            // threshold, so the result is false.
            apiVersion = value.toInt()
        } catch (nfe: NumberFormatException) {
            // apiVersion用默认值
        }
        if (apiVersion >= defaultApiLevel) {
            try {
                Class.forName("ohos.utils.system.SystemCapability")
                true
            } catch (e: Exception) {
                Logs.errorWithThrowable("failed to get SystemCapability class, not harmony os, error = ", e)
                false
            }
        } else {
            false
        }
    }

}
