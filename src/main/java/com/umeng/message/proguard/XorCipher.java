package com.umeng.message.proguard;

/**
 * XORs data in place and returns the same array, so applying it twice with one key restores the
 * input.
 */
public abstract class XorCipher {

    /**
     * xor 算法
     *
     * @param data 需要处理的数据
     * @param key  用于异或的密钥
     * @return 处理后的数据
     */
    public static byte[] xor(final byte[] data, final byte[] key) {
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return data;
        }
        for (int i = 0; i < data.length; i++) {
            // & binds tighter than ^, so each byte also takes the index's low byte: i=300 gives
            // 300 & 0xFF = 44.
            data[i] = (byte) (data[i] ^ key[i % key.length] ^ i & 0xFF);
        }
        return data;
    }
}
