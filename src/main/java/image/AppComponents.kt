package image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

/**
 * Image decoding helpers of the photo recognition screens.
 */
object AppComponents {

    /**
     * Decodes the image that [openStream] reads, scaled down by the largest power of two that
     * keeps both sides at least reqWidth x reqHeight (no scaling for smaller images). The stream
     * is opened twice: once for the bounds, once for the pixels; each is closed after use. Null
     * when the stream cannot be opened or the data is not an image.
     */
    @JvmStatic
    fun decodeSampledBitmap(reqWidth: Int, reqHeight: Int, openStream: () -> InputStream?): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        (openStream() ?: return null).use { BitmapFactory.decodeStream(it, null, options) }

        var sampleSize = 1
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2
            }
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return openStream()?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}
