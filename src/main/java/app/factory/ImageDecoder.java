package app.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Reads an image piecewise: get its full size first, then decode rectangles of it. isReady()
 * reports whether decoding can start, and recycle() frees what the decoder holds.
 */
public interface ImageDecoder {

    /**
     * Determine this image's width and height which acquired in {@param uri}.
     * @return this image's width and height
     */
    @NonNull
    Point readDimensions(Context context, @NonNull Uri uri) throws Exception;

    /**
     * Decode the specified region of this image which located at {@param uri}.
     *
     * @param sRect the rect of the image to obtain
     * @param options bitmap decode options
     * @return a bitmap of this image
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int options);

    /**
     * Returns {@code true} when the decoder is ready
     */
    boolean isReady();

    /**
     * Release all resources that the decoder used
     */
    void recycle();
}
