package media

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * The request body types the app's converter sends: JSON text, and raw bytes for file uploads.
 */
object MediaTypeConstants {

    @JvmField
    val JSON: MediaType = "application/json; charset=UTF-8".toMediaType()

    @JvmField
    val OCTET_STREAM: MediaType = "application/octet-stream".toMediaType()
}
