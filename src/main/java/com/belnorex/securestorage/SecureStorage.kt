/*
 * Wraps a SharedPreferences so each key and value is stored AES-GCM encrypted under secretKey, as
 * Base64. prefs, secretKey and iv must be set before any call, because cipher reads them. Editor
 * encrypts both name and value before writing them. getString encrypts the name the same way to
 * find the entry, then decrypts its value.
 */
package com.belnorex.securestorage

import android.content.SharedPreferences
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Preferences whose keys and values are stored AES-GCM encrypted under [secretKey].
 */
class SecureStorage {
    lateinit var prefs: SharedPreferences
    lateinit var secretKey: SecretKey
    /**
     * One IV serves every call, so the same key text always encrypts to the same stored name. This
     * is how getString finds what Editor.putString wrote.
     */
    lateinit var iv: ByteArray

    fun encodeKey(key: String): String = encrypt(key).orEmpty()

    fun encrypt(value: String?): String? {
        value ?: return null
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(value: String?): String? {
        value ?: return null
        return String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    /**
     * defValue is returned only when no entry exists under the encrypted name.
     */
    fun getString(key: String, defValue: String?): String? =
        prefs.getString(encodeKey(key), null)?.let { decrypt(it) } ?: defValue

    fun edit(): Editor = Editor(prefs.edit())

    private fun cipher(mode: Int): Cipher =
        Cipher.getInstance("AES/GCM/NoPadding").apply { init(mode, secretKey, GCMParameterSpec(128, this@SecureStorage.iv)) }

    inner class Editor(private val editor: SharedPreferences.Editor) {
        fun putString(key: String, value: String?): Editor = apply { editor.putString(encodeKey(key), encrypt(value)) }

        fun apply() = editor.apply()
    }

    companion object {
        @JvmStatic
        fun encryptValue(storage: SecureStorage, value: String?): String? = storage.encrypt(value)
    }
}
