/*
 * Wraps a byte array and decodes it as UTF-8 text on each get call; the array is stored without
 * copying, so later changes to it show.
 */
package app.network.interceptor;

import java.nio.charset.StandardCharsets;

import cn.belnorex.logger.StringSupplier;

public final class BytesStringSupplier implements StringSupplier {

    public final byte[] bytes;

    public BytesStringSupplier(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final String get() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
