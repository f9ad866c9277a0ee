/*
 * Loads small thumbnails for media-store video Uris, those with a "video" path segment. Requests
 * that are unsized or too large, or whose option under v_2.d is not the Long -1, are declined with
 * null. Otherwise a ThumbnailFetcher is built with a video opener, the app's bitmap pool and the
 * registered image header parsers.
 */
package loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.bitmap.v_2;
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

public final class VideoThumbnailLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    public VideoThumbnailLoader(Context context) {
        // Only the application context is kept, so no Activity is held.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // This is the complement of ImageThumbnailLoader's test, so the two never both claim the
        // same media Uri.
        return ShareHelper.isMediaUri(uri) && uri.getPathSegments().contains("video");
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // 仅处理指定了尺寸的小图请求, 且帧选项为 -1
        if (width == Integer.MIN_VALUE ||
                height == Integer.MIN_VALUE ||
                width > 512 ||
                height > 384 ||
                !Long.valueOf(-1).equals(options.get(v_2.d))) {
            // Long.equals matches only a Long holding -1. A missing option, an Integer -1 or any
            // other value declines, as does a request wider than 512 or taller than 384.
            return null;
        }

        Context appContext = context;
        // This video opener is the only part of the assembly that differs from
        // ImageThumbnailLoader.
        ThumbnailFetcher.VideoOpener opener = new ThumbnailFetcher.VideoOpener(appContext.getContentResolver());
        com.bumptech.glide.load.engine.bitmap_recycle.b bitmapPool = Glide.get(appContext).bitmapPool;
        CallbackDispatcher parserRegistry = Glide.get(appContext).registry.headerParserRegistry;
        ArrayList imageHeaderParsers;
        synchronized (parserRegistry) {
            // The list reference is taken under the registry lock and is not copied.
            imageHeaderParsers = (ArrayList) parserRegistry.parsers;
        }
        if (imageHeaderParsers.isEmpty()) {
            // An empty parser list throws instead of returning null.
            throw new Registry.NoImageHeaderParserException();
        }
        ThumbnailStreamOpener streamOpener =
                new ThumbnailStreamOpener(imageHeaderParsers, opener, bitmapPool, appContext.getContentResolver());
        // The key depends on the Uri alone, not on the requested size.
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
            return new VideoThumbnailLoader(context);
        }
    }

}
