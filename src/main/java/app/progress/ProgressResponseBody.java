/*
 * Wraps a ResponseBody so that bytes read during download are counted and reported to a listener.
 * The source() method builds a ProgressSource over the delegate's source once and caches it behind
 * an Okio buffer. Each read adds to a running total and calls the listener; close reports
 * completion for an empty body that was never read.
 */
package app.progress;

import app.barcode.DelegatingAdapter;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class ProgressResponseBody extends ResponseBody {
    public BufferedSource bufferedSource;
    public final ResponseBody delegate;
    public final DelegatingAdapter listener;
    public ProgressResponseBody(ResponseBody delegate, DelegatingAdapter listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /** 代理 */
    @Override public long contentLength() { return this.delegate.contentLength(); }

    /** 代理 */
    @Override public MediaType contentType() { return this.delegate.contentType(); }

    @Override public BufferedSource source() {
        // Cached so every caller shares one buffered source and one byte counter.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(new ProgressSource(this.delegate.source(), this.listener, this.delegate));
        }
        return this.bufferedSource;
    }

    public static final class ProgressSource extends ForwardingSource {
        public long             bytesRead  = 0;
        public boolean          completed  = false;
        public final DelegatingAdapter listener;
        public final ResponseBody delegate;

        public ProgressSource(BufferedSource delegate, DelegatingAdapter listener, ResponseBody delegateBody) {
            super(delegate);
            this.listener = listener;
            this.delegate = delegateBody;
        }

        @Override public void close() throws IOException {
            super.close();
            // Covers a body whose length is 0 and that is closed without any read reaching end,
            // which would otherwise never report completion.
            if (!this.completed && this.bytesRead == 0L && this.delegate.contentLength() == 0L) {
                this.completed = true;
                this.listener.contentLength(0L, 0L, true);
            }
        }

        @Override public long read(Buffer sink, long byteCount) throws IOException {
            if (byteCount < 0L) { throw new IllegalArgumentException("byteCount < 0: " + byteCount); }
            long read = super.read(sink, byteCount);
            if (!this.completed) {
                // A return of -1 marks end of stream and adds nothing to the total.
                this.bytesRead += read != -1L ? read : 0L;
                long contentLength = this.delegate.contentLength();
                if (contentLength >= 0L) {
                    this.completed = this.bytesRead == contentLength;
                } else {
                    // With unknown length (-1), completion is end of stream: reads of 512 then -1
                    // report (512, -1, false) and then (512, -1, true).
                    this.completed = read == -1L;
                }
                this.listener.contentLength(this.bytesRead, contentLength, this.completed);
            }
            return read;
        }
    }
}
