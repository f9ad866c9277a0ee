/*
 * Turns a Uri into a LoadData that pairs a UriKey with a data fetcher. handles accepts only the
 * file, android.resource and content schemes, but buildLoadData itself builds for any Uri. Each
 * nested factory plays two roles: build passes the factory itself into a new UriLoader, and the
 * loader later calls back into that same factory for a fetcher over the factory's ContentResolver.
 * The loader keeps the factory typed as Object and casts it back when it builds.
 */
package content.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import fetcher.ContentResolverFetcher;
import fetcher.DataFetcher;
import fetcher.StreamFetcher;
import app.image.Options;
import key.UriKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads file, android.resource and content URIs through a {@link DataFetcherFactory}.
 */
public final class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * handles compares getScheme() against this set. A Uri with no scheme gives null, which the
     * set reports as absent.
     */
    public static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<String>(
                            Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE,
                                    ContentResolver.SCHEME_CONTENT)));

    /**
     * Holds the DataFetcherFactory given to the constructor. buildLoadData casts it back to
     * DataFetcherFactory<Data> on every call.
     */
    public final Object loader;

    public UriLoader(DataFetcherFactory<Data> loader) {
        this.loader = loader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // width, height and options are not used: the key comes from the Uri alone, and the
        // fetcher is built from the Uri alone.
        return new LoadData<>(new UriKey(model), ((DataFetcherFactory<Data>) loader).buildFetcher(model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    public static final class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            DataFetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri item) {
            // This factory passes 1 as the third argument, where AssetFileDescriptorFactory passes
            // 0. That flag is the only difference between the fetchers the two factories build.
            return new ContentResolverFetcher(contentResolver, item, 1);
        }

        @Override
        @NonNull
        public ModelLoader<Uri, ParcelFileDescriptor> build(
                LoaderFactoryRegistry registry) {
            // The registry is not consulted: the loader gets this factory, so its fetchers use
            // this factory's resolver.
            return new UriLoader<>(this);
        }
    }

    public static final class StreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            DataFetcherFactory<InputStream> {
        public final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri item) {
            return new StreamFetcher(contentResolver, item);
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(
                LoaderFactoryRegistry multiFactory) {
            return new UriLoader<>(this);
        }
    }

    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            DataFetcherFactory<AssetFileDescriptor> {
        public final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri item) {
            return new ContentResolverFetcher(contentResolver, item, 0);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(LoaderFactoryRegistry multiFactory) {
            return new UriLoader<>(this);
        }
    }

    /**
     * Implemented by every nested factory. UriLoader calls buildFetcher once per buildLoadData.
     */
    public interface DataFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }

}
