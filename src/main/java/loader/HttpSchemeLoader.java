/*
 * Lets http and https Uris load through the GlideUrl loader by wrapping the Uri's string form in a
 * GlideUrl and delegating. Factory gets that delegate from the registry.
 */
package loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.image.Options;
import content.loader.GlideUrl;
import content.loader.LoaderFactoryRegistry;
import content.loader.ModelLoader;
import content.loader.ModelLoaderFactory;

public final class HttpSchemeLoader implements ModelLoader<Uri, InputStream> {
    /**
     * The match is exact and case-sensitive, and a Uri without a scheme gives null, which the set
     * does not contain, so handles returns false.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    public final ModelLoader<GlideUrl, InputStream> delegate;

    public HttpSchemeLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // Width, height and options pass through unchanged, so the delegate's caching and timeout
        // rules apply.
        return delegate.buildLoadData(new GlideUrl(model.toString()), width, height, options);
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(LoaderFactoryRegistry factories) {
            // The delegate is whatever loader the registry builds for GlideUrl to InputStream.
            return new HttpSchemeLoader(factories.build(GlideUrl.class, InputStream.class));
        }
    }

}
