/*
 * Callback that receives either a text message or a Cipher object.
 */
package com.symetor.asia.middleware.biometrics

import javax.crypto.Cipher

interface CipherCallback {

    fun onMessage(message: String)

    fun onCipher(cipher: Cipher)
}
