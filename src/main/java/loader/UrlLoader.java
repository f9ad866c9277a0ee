/*
 * Loads a java.net.URL by wrapping it in a GlideUrl and delegating to the GlideUrl loader taken
 * from the registry.
 */
package loader;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import app.image.Options;
import content.loader.GlideUrl;
import content.loader.LoaderFactoryRegistry;
import content.loader.ModelLoader;
import content.loader.ModelLoaderFactory;

public final class UrlLoader implements ModelLoader<URL, InputStream> {
    public final ModelLoader<GlideUrl, InputStream> delegate;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(@NonNull URL url) {
        // Every URL is accepted; any filtering is left to the delegate.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height, @NonNull Options options) {
        // Width, height and options are passed through unchanged.
        return delegate.buildLoadData(new GlideUrl(model), width, height, options);
    }

    public static final class Factory implements ModelLoaderFactory<URL, InputStream> {
        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(LoaderFactoryRegistry factories) {
            // The delegate is whatever loader the registry builds for GlideUrl to InputStream.
            return new UrlLoader(factories.build(GlideUrl.class, InputStream.class));
        }
    }

}
