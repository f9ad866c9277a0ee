/*
 * Transforms a Glide Resource for a target width and height. As an ImageSource it also supplies
 * updateDigest, as Options does.
 */
package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation<T> extends ImageSource {

    @NonNull
    Resource<T> transform(
            @NonNull Context context,
            @NonNull Resource<T> resource,
            int outWidth,
            int outHeight);
}
