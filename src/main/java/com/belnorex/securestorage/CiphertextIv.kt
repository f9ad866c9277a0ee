package com.belnorex.securestorage

import android.util.Base64

/**
 * A ciphertext with the IV it was made with, kept as one string: Base64 IV, ']', Base64 ciphertext.
 */
class CiphertextIv(val ciphertext: ByteArray, val iv: ByteArray) {

    constructor(stored: String?) : this(
        Base64.decode(stored.orEmpty().substringAfter(SEPARATOR), Base64.NO_WRAP),
        Base64.decode(stored.orEmpty().substringBefore(SEPARATOR), Base64.NO_WRAP),
    )

    override fun toString(): String =
        Base64.encodeToString(iv, Base64.NO_WRAP) + SEPARATOR + Base64.encodeToString(ciphertext, Base64.NO_WRAP)

    private companion object {
        const val SEPARATOR = ']'
    }
}
