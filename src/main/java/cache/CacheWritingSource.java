/*
 * Passes a response body's bytes through to the reader while keeping a copy of every byte read.
 * When the stream ends, the body's declared length is reached or a read returns fewer bytes than
 * asked for, the response's protocol, status, headers, timestamps and all bytes collected so far
 * are packed into a CacheModel, flattened through a Parcel and handed to the disk cache under the
 * entry's URL.
 */
package cache;

import android.os.Parcel;

import androidx.annotation.NonNull;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import com.seldanix.network.core.interceptor.yycache.CacheModel;

import diskcache.DiskCacheProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 包装数据源，将读取到的数据写入{@link CacheInterceptor.CachedResponseBody}对应的缓存
 */
public final class CacheWritingSource extends ForwardingSource {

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
    public final Buffer readBuffer = new Buffer();

    public CacheWritingSource(CacheInterceptor.CachedResponseBody entry, Source source) {
        super(source);
        this.entry = entry;
    }

    @Override
    public long read(@NonNull Buffer sink, long byteCount) throws IOException {
        // Reading goes through a private buffer so the same bytes can be copied both to the
        // caller's sink and to the cache copy.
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
        if (n != -1 && entry.getDelegate().contentLength() != totalBytes && n >= byteCount) {
            return n;
        }

        // 将目前已读的数据写入缓存
        Parcel p = Parcel.obtain();
        // Reached at end of stream, when totalBytes equals the body's contentLength(), or on a short
        // read. Each time, the whole of cacheBuffer is written, not only this read's bytes.
        Response resp = entry.getResponse();
        CacheModel model = new CacheModel();
        model.protocol = resp.protocol();
        model.code = resp.code();
        model.message = resp.message();

        Headers headers = resp.headers();
        // Headers are flattened as name then value, so two headers give [n0, v0, n1, v1].
        String[] headersKeys = new String[headers.size() * 2];
        for (int i = 0; i < headers.size(); i++) {
            headersKeys[i * 2] = headers.name(i);
            headersKeys[i * 2 + 1] = headers.value(i);
        }
        model.headers = new String[headersKeys.length];
        System.arraycopy(headersKeys, 0, model.headers, 0, model.headers.length);

        model.sentRequestAtMillis = resp.sentRequestAtMillis();
        model.receivedResponseAtMillis = resp.receivedResponseAtMillis();

        byte[] snapshot = cacheBuffer.toByteArray();
        model.content = new byte[snapshot.length];
        System.arraycopy(snapshot, 0, model.content, 0, model.content.length);

        model.writeToParcel(p, 0);

        DiskCacheProvider
                .get(entry.getInterceptor().cacheManager)
                .put(entry.getUrl(), p.marshall());
        p.recycle();

        return n;
    }
}
