/*
 * Concrete resource for any drawable that estimates its memory size, reports its runtime class and
 * does nothing on recycle.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class PlainDrawableResource extends DrawableResource<Drawable> {
    public PlainDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final int getSize() {
        // Four bytes per pixel, so 100x50 gives 20000; an intrinsic size of -1 can make this -200
        // (for -1x50), which the clamp raises to 1.
        return Math.max(
                1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    @NonNull
    public final Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public final void recycle() {
    }
}
