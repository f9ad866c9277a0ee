package com.belnorex.securestorage

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * The master key in the Android key store, and the prefs file where the data keys it wraps are kept.
 */
@SuppressLint("StaticFieldLeak")
object AppKeyStore {
    private const val PROVIDER = "AndroidKeyStore"

    lateinit var context: Context
    lateinit var masterKeyAlias: String
    lateinit var sharedPrefsName: String

    /** The AES master key under [alias], made on first use. */
    fun getMasterKey(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance(PROVIDER)
        keyStore.load(null)
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER)
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                // The key alias is encrypted with a fixed nonce (BaseApp.getSecureStore).
                .setRandomizedEncryptionRequired(false)
                .setKeySize(256)
                .build()
        )
        return generator.generateKey()
    }

    /** [secretKey] encrypted under [masterKey] with a fresh IV, as a [CiphertextIv] string. */
    fun encryptKey(masterKey: SecretKey, secretKey: SecretKey): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, masterKey)
        val iv = cipher.iv
        return CiphertextIv(cipher.doFinal(secretKey.encoded), iv).toString()
    }

    class KeyStoreUnavailableException(message: String, cause: Throwable) : RuntimeException(message, cause)
}
