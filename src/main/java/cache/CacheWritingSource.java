package cache;

import android.os.Parcel;

import androidx.annotation.NonNull;

import buffer.BufferedBody;
import buffer.BufferedSource;
import buffer.DelegatingSource;

import com.seldanix.network.core.interceptor.yycache.CacheModel;

import diskcache.DiskCacheProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.o_2;
import okhttp3.z_2;

/**
 * 包装数据源，将读取到的数据写入{@link CacheInterceptor.CachedResponseBody}对应的缓存
 */
public final class CacheWritingSource extends DelegatingSource {

    /**
     * 缓存条目
     */
    public final CacheInterceptor.CachedResponseBody entry;
    /**
     * 已读并缓存的总字节数
     */
    public long totalBytes = 0;

    /**
     * 用于缓存的所有已读数据
     */
    public final ByteArrayOutputStream cacheBuffer = new ByteArrayOutputStream();
    /**
     * 用于单次读取的数据
     */
    public final BufferedBody readBuffer = new BufferedBody();

    public CacheWritingSource(CacheInterceptor.CachedResponseBody entry, BufferedSource source) {
        super(source);
        this.entry = entry;
    }

    /**
     * Reads into readBuffer instead of straight into sink, so the same bytes can be passed on and
     * also collected for the cache.
     */
    @Override
    public long read(@NonNull BufferedBody sink, long byteCount) throws IOException {
        long n = super.read(readBuffer, byteCount);

        // n = -1代表结束了
        totalBytes += n == -1 ? 0 : n;

        if (n != -1) {
            // take this read's bytes out of the read buffer
            byte[] temp = new byte[(int) n];
            readBuffer.read(temp, 0, temp.length);

            // copy to the delegate buffer
            sink.write(temp, 0, temp.length);

            // 读取到的数据累计写到此
            cacheBuffer.write(temp);
        }

        // 未结束、未读满全部数据且本次读取没有少于请求的字节数时，暂不写缓存
        if (n != -1 && entry.delegate.D() != totalBytes && n >= byteCount) {
            return n;
        }

        // 将目前已读的数据写入缓存
        Parcel p = Parcel.obtain();
        // Reached at end of stream, when totalBytes equals entry.delegate.D(), or on a short read.
        // Each time, the whole of cacheBuffer is written, not only this read's bytes.
        z_2 resp = entry.response;
        CacheModel model = new CacheModel();
        model.a = resp.c;
        model.b = resp.e;
        model.c = resp.d;

        o_2 headers = resp.g;
        // Names and values are interleaved: 3 headers give 6 slots, with the name at 2i and the
        // value at 2i+1.
        String[] headersKeys = new String[headers.size() * 2];
        for (int i = 0; i < headers.size(); i++) {
            headersKeys[i * 2] = headers.c(i);
            headersKeys[i * 2 + 1] = headers.e(i);
        }
        model.d = new String[headersKeys.length];
        System.arraycopy(headersKeys, 0, model.d, 0, model.d.length);

        model.e = resp.l;
        model.f = resp.m;

        byte[] snapshot = cacheBuffer.toByteArray();
        model.g = new byte[snapshot.length];
        System.arraycopy(snapshot, 0, model.g, 0, model.g.length);

        model.writeToParcel(p, 0);

        DiskCacheProvider
                .get(entry.interceptor.cacheManager)
                .put(entry.url, p.marshall());
        // The parcel is recycled only after marshall(); it must not be used after recycle().
        p.recycle();

        return n;
    }
}
