package config

/**
 * Folders (under the app's files directory) of the React Native hot-update files, beside the
 * live bundle folder "rn/LIVE".
 */
object RnConfig {
    const val ZIP_TEMP_DIR = "rn/TEMP"
    const val BUNDLE_DIR = "rn/BUNDLE"
}
