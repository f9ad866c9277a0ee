/*
 * Compresses a bitmap to bytes, lowering quality until the output fits a size limit.
 */
package image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {

    /**
     * 压缩图片到指定大小
     */
    @Deprecated
    public static byte[] compressToSize(float sizeInKb, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        boolean ok;
        // Quality steps 100, 90 and so on down to 0; a 50 KB limit stops once the output is at
        // most 51200 bytes.
        int quality = 100;
        do {
            // Reset so each pass measures only its own output.
            outputStream.reset();
            ok = bitmap.compress(compressFormat, quality, outputStream);
            Log.d(BitmapUtil.class.getSimpleName(), "quality = " + quality + ", outputStream.size KB = " + outputStream.size() / 1024);

            //  目标大小要乘以 1024 换成字节，因为这个outputStream的大小是字节；质量不能低于 0
            if (quality <= 0 || outputStream.size() <= sizeInKb * 1024) {
                break;
            }
            quality -= 10;
        } while (ok);

        // Recycles the input, so callers must not use the bitmap afterwards.
        bitmap.recycle();
        return outputStream.toByteArray();
    }

}
