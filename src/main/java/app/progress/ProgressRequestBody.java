/*
 * Wraps a RequestBody so that bytes written during upload are counted and reported to a listener.
 * writeTo routes the first write through a ProgressSink placed under an Okio buffer; the sink adds
 * up each chunk and calls the listener with the running total, the total length and a completed
 * flag. Later writeTo calls bypass counting.
 */
package app.progress;

import app.barcode.DelegatingAdapter;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 该类是对{@link RequestBody}的封装，用来获取上传的进度
 */
public final class ProgressRequestBody extends RequestBody {
    /** 是不是第一个回调 */
    public       boolean                firstCall = true;
    /** 被委托的请求体 */
    public final RequestBody            delegate;
    public final DelegatingAdapter listener;

    public ProgressRequestBody(RequestBody delegate, DelegatingAdapter listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /** 返回Body的大小 */
    @Override
    public long contentLength() throws IOException { return this.delegate.contentLength(); }

    @Override
    public MediaType contentType() { return this.delegate.contentType(); }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Only the first write is tracked; any later write goes straight to the sink with no
        // progress calls.
        if (this.firstCall) {
            this.firstCall = false;
            // contentLength may be -1, in which case the sink never marks completion.
            ProgressSink   progressSink = new ProgressSink(sink, this.delegate.contentLength(), this.listener);
            BufferedSink   bufferedSink = Okio.buffer(progressSink);
            this.delegate.writeTo(bufferedSink);
            bufferedSink.flush(); // 必须刷新，否则可能无法写入所有数据
        } else {
            this.delegate.writeTo(sink);
        }
    }

    /**
     * Counts bytes forwarded to the wrapped sink and reports each count to the listener. completed
     * becomes true once the count equals a known length, and stays false when the length is -1
     * (unknown).
     */
    public static final class ProgressSink extends ForwardingSink {
        /**
         * Running total of bytes passed on; grows only until completed is set.
         */
        public long bytesWritten = 0L;
        public boolean completed = false;
        public final long contentLength;
        public final DelegatingAdapter listener;

        public ProgressSink(Sink delegate, long contentLength, DelegatingAdapter listener) {
            super(delegate);
            this.contentLength = contentLength;
            this.listener = listener;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // Rejects negative counts before anything is forwarded or counted.
            if (byteCount < 0L) { throw new IllegalArgumentException("byteCount < 0: " + byteCount); }
            // Bytes are forwarded first, so a failing write throws before the count changes or the
            // listener is called.
            super.write(source, byteCount);
            // Once complete, counting and reporting stop.
            if (!this.completed) {
                this.bytesWritten += byteCount;
                if (this.contentLength >= 0L) {
                    // With contentLength 100, writes of 60 then 40 report (60, 100, false) and
                    // then (100, 100, true); any further write is neither counted nor reported.
                    this.completed = this.bytesWritten == this.contentLength;
                }
                this.listener.contentLength(this.bytesWritten, this.contentLength, this.completed);
            }
        }
    }
}
