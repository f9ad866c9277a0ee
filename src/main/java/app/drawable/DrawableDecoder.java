/*
 * Adapts any source object into a drawable resource: handles accepts every source, and decode
 * casts the source to Drawable and wraps it in a PlainDrawableResource, or returns null when the
 * source is null.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.Options;
import app.image.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public final class DrawableDecoder implements ResourceDecoder {
    @Override
    public final boolean handles(@NonNull Object source, @NonNull Options options) throws IOException {
        // No check is made here, so decode is tried for every source and its cast assumes the
        // source is a Drawable.
        return true;
    }

    @Nullable
    @Override
    public final Resource decode(@NonNull Object source, int width, int height, @NonNull Options options) throws IOException {
        Drawable assetsDrawable = (Drawable) source;
        return assetsDrawable != null ? new PlainDrawableResource(assetsDrawable) : null;
    }

    public DrawableDecoder() {}
}
