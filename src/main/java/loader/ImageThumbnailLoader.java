/*
 * Loads small thumbnails for media-store image Uris. handles accepts media Uris without a "video"
 * path segment. buildLoadData declines requests that are unsized or too large by returning null,
 * and otherwise builds a ThumbnailFetcher from the app's bitmap pool and registered image header
 * parsers.
 */
package loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.symetor.asia.home.controller.CallbackDispatcher;

import java.io.InputStream;
import java.util.ArrayList;

import app.image.Options;
import content.loader.LoaderFactoryRegistry;
import content.loader.ModelLoader;
import content.loader.ModelLoaderFactory;
import key.UriKey;
import request.Glide;
import share.ShareHelper;
import thumbnail.ThumbnailFetcher;
import thumbnail.ThumbnailStreamOpener;

public final class ImageThumbnailLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    public ImageThumbnailLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Segments are compared whole, and this test is the exact negation of the one in
        // VideoThumbnailLoader, so a media Uri is claimed by only one of the two.
        return ShareHelper.isMediaUri(uri) && !uri.getPathSegments().contains("video");
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // 仅处理指定了尺寸的小图请求
        if (width == Integer.MIN_VALUE ||
                height == Integer.MIN_VALUE ||
                width > 512 ||
                height > 384) {
            // Integer.MIN_VALUE marks an unspecified size. A 512 by 384 request passes, while 513
            // by 100 or 100 by 385 is declined.
            return null;
        }
        Context appContext = context;
        ThumbnailFetcher.ImageOpener opener = new ThumbnailFetcher.ImageOpener(appContext.getContentResolver());
        com.bumptech.glide.load.engine.bitmap_recycle.b bitmapPool = Glide.get(appContext).bitmapPool;
        CallbackDispatcher parserRegistry = Glide.get(appContext).registry.headerParserRegistry;
        ArrayList imageHeaderParsers;
        synchronized (parserRegistry) {
            // The registry's list reference is read under its lock; the list itself is not copied.
            imageHeaderParsers = (ArrayList) parserRegistry.parsers;
        }
        if (imageHeaderParsers.isEmpty()) {
            // Building a fetcher with no header parsers is refused by throwing rather than
            // returning null.
            throw new Registry.NoImageHeaderParserException();
        }
        ThumbnailStreamOpener streamOpener =
                new ThumbnailStreamOpener(imageHeaderParsers, opener, bitmapPool, appContext.getContentResolver());
        // The cache key is built from the Uri alone, so requests for different sizes of the same
        // Uri share one key.
        return new LoadData<>(new UriKey(uri), new ThumbnailFetcher(uri, streamOpener));
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(LoaderFactoryRegistry factories) {
            // Each build creates a new loader from the factory's context.
            return new ImageThumbnailLoader(context);
        }
    }

}
