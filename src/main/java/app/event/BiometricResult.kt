package app.event

/**
 * Posted on the StickyEventBus when the app comes to the foreground (true) or goes to the
 * background (false); biometric prompts and the main screen react to it.
 */
class BiometricResult(@JvmField val success: Boolean) {
    val isSuccess: Boolean get() = success
}
