/*
 * Reads a JSON list for one key from the loader's cache, at most once per key per loader, and
 * returns it as a Maybe for the deferred cache stage of BriefLoader.
 */
package com.symetor.asia.market.detail.brief.presenter;

import android.util.SparseBooleanArray;

import cn.belnorex.logger.Logs;

import io.reactivex.internal.operators.maybe.MaybeEmpty;
import io.reactivex.internal.operators.maybe.MaybeJust;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import app.widget.JsonHelper;
import app.widget.KeyValueCache;

public final class CacheReadCallable implements Callable
{
    public final BriefLoader owner;
    public final String key;
    
    public CacheReadCallable(final BriefLoader owner, final String key) {
        super();
        this.owner = owner;
        this.key = key;
    }
    
    @Override
    public final Object call() {
        final String key = this.key;
        final BriefLoader owner = this.owner;
        // Keys are tracked by hash code, so two different keys with equal hashes share one flag.
        final int hashCode = key.hashCode();
        final SparseBooleanArray requestedKeys = owner.requestedKeys;
        // each key is served from the cache only once per loader
        if (requestedKeys.get(hashCode, false)) {
            return MaybeEmpty.INSTANCE;
        }
        // The key is marked before reading, so a miss or a parse failure still uses up its one
        // cache attempt.
        requestedKeys.put(hashCode, true);
        final KeyValueCache cache = owner.cache;
        final String json = cache.read(key);
        final Type type = new CompanyInfoPresenter$1().getType();
        // Gson returns null for a null or empty JSON string, which falls through to the empty
        // result below.
        final List list = (List) JsonHelper.gson.fromJson(json, type);
        // An empty list counts as a miss, so only the remote result is emitted.
        if (list != null && !list.isEmpty()) {
            Logs.logger.e("return cache, key = %s, size = %s", new Object[] { key, list.size() });
            return new MaybeJust<>(list);
        }
        Logs.logger.e("cache of key = %s does not exist", new Object[] { key });
        return MaybeEmpty.INSTANCE;
    }
}
