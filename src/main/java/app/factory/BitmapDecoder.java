package app.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Loads a whole image into one bitmap. Failures are thrown rather than returned as null.
 */
public interface BitmapDecoder {

    /**
     * Obtain a bitmap of image located at {@param uri}.
     *
     * @return a bitmap of this image
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
