/*
 * Base resource that holds a non-null drawable: the constructor rejects null, initialize prepares
 * the backing bitmap for drawing, and get hands callers their own copy whenever the drawable
 * supports one.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.util.Checks;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class DrawableResource<T extends Drawable> implements Resource, Initializable {
    public final T drawable;

    /**
     * Constructor.
     *
     * @param drawable An instance of {@link Drawable}(or its subclasses)
     */
    public DrawableResource(T drawable) {
        Checks.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    @Override
    public void initialize() {
        // Only BitmapDrawable and GifDrawable get a bitmap prepared, and any other drawable type
        // is left as is.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).a.a.l.prepareToDraw();
        }
    }

    @Override
    @NonNull
    public final Object get() {
        // newDrawable builds a separate instance over the shared constant state, so a caller
        // changing bounds or alpha leaves the stored drawable alone; without a constant state the
        // same instance is shared.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) return drawable;
        else return constantState.newDrawable();
    }
}
