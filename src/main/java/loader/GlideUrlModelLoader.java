/*
 * Turns a GlideUrl into load data backed by an HttpFetcher, whose timeout comes from the request
 * options. When a model cache is present, equal URLs are mapped to the first instance stored, so
 * repeated requests share one GlideUrl. Factory owns a single cache and hands it to every loader
 * it builds.
 */
package loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayDeque;

import app.image.Option;
import app.image.Options;
import content.loader.GlideUrl;
import content.loader.LoaderFactoryRegistry;
import content.loader.ModelCache;
import content.loader.ModelLoader;
import content.loader.ModelLoaderFactory;
import http.HttpFetcher;
import util.LruCache;

/**
 * 通过模型缓存复用 GlideUrl, 并以 HTTP 方式加载数据流
 */
public final class GlideUrlModelLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * The default here is 2500, under the key string given.
     */
    public static final Option<Integer>       TIMEOUT =
            Option.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    @Nullable public final ModelCache<GlideUrl, GlideUrl> modelCache;

    public GlideUrlModelLoader(@Nullable ModelCache<GlideUrl, GlideUrl> cache) {
        modelCache = cache;
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        // Every GlideUrl is accepted, so this loader never declines a model.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        GlideUrl url = model;
        // 从内部缓存中获取出地址
        if (modelCache != null) {
            LruCache cache = modelCache.cache;
            // A pooled key is used only for the lookup and is returned to the shared queue
            // straight after. The queue is shared, so offering is done under its lock.
            ModelCache.ModelKey key = ModelCache.ModelKey.obtain(model);
            Object cached = cache.get(key);
            // 用完的键放回队列
            ArrayDeque keyQueue = ModelCache.ModelKey.KEY_QUEUE;
            synchronized (keyQueue) {
                keyQueue.offer(key);
            }
            GlideUrl cachedUrl = (GlideUrl) cached;
            if (cachedUrl == null) {
                // A fresh key is obtained for storing because the lookup key has just gone back to
                // the pool and may be reused.
                cache.put(ModelCache.ModelKey.obtain(model), model);
            } else {
                // On a hit the cached equal instance replaces the caller's model for both the key
                // and the fetcher.
                url = cachedUrl;
            }
        }
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpFetcher(url, timeout));
    }

    public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One cache per factory means every loader built from it deduplicates against the same
         * entries.
         */
        public final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>();

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(LoaderFactoryRegistry factories) {
            return new GlideUrlModelLoader(modelCache);
        }
    }

}
