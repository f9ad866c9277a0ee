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
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher
    }
}
