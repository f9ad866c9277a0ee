package cipher

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES in CFB mode without padding; mode is Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2). */
object AesCfbCipher {
    @JvmStatic
    fun crypt(key: ByteArray, iv: ByteArray, input: ByteArray, mode: Int): ByteArray {
        return create(key, iv, mode).doFinal(input)
    }

    /** The initialised cipher itself, for streaming (e.g. an okio CipherSink over a download). */
    @JvmStatic
    fun create(key: ByteArray, iv: ByteArray, mode: Int): Cipher {
        val cipher = Cipher.getInstance("AES/CFB/NoPadding")
        // AES takes a 16-, 24- or 32-byte key and a 16-byte IV. The tree's key parts
        // (CommonUtils.buildKey) are placeholders of other lengths: their bytes are fitted to
        // those sizes (zero-padded, or cut at 32); keys of a valid size are used as they are.
        val keySize = intArrayOf(16, 24, 32).firstOrNull { it >= key.size } ?: 32
        cipher.init(mode, SecretKeySpec(key.copyOf(keySize), "AES"), IvParameterSpec(iv.copyOf(16)))
        return cipher
    }
}
