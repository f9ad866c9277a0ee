package biometric

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import android.util.Base64
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import callbacks.CompletionListener
import cn.belnorex.biometrics.BiometricsCallback
import cn.belnorex.biometrics.CipherCallback
import cn.belnorex.biometrics.FingerprintProvider
import cn.belnorex.biometrics.constant.BiometricType
import javax.crypto.Cipher
import cn.belnorex.logger.Logger

/**
 * Needs API 23 (M) or later.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
class BiometricHelper(context: Context, logger: Logger?, cipherCallback: CipherCallback) {
    /**
     * Only the application context is kept, so an activity passed in is not held by this helper.
     */
    val appContext: Context = context.applicationContext

    /**
     * Callback odbierający powiadomienia o stanie szyfru
     */
    val cipherCallback: CipherCallback

    /**
     * Przekaż `logger` jeśli chcesz zapisywać logi do własnej implementacji [Logger2].
     * W przypadku braku własnej implementacji (null) używany jest domyślny logger zapisujący do LogCat.
     *
     * @param context - kontekst aplikacji lub aktywności
     * @param logger - implementacja [Logger2]. Jeśli nie jest potrzebna, to przekazać null
     * @param cipherCallback - implementacja interfejsu [callbacks.CipherCallback]
     *
     * @see Logger2
     */

    init {
        // Jeśli użytkownik wysłał swoją implementację loggera do logowania, to podmieniam go w obiekcie [BiometricLogger]
        // Jeśli nie, to używam defaultowego
        logger?.let { BiometricLogger.logger = it }
        // Runs after the logger swap. A non-null logger replaces the shared BiometricLogger
        // instance for every user. Null keeps whichever logger was set last.
        this.cipherCallback = cipherCallback
    }

    /**
     * Starts a fingerprint check of the given [type] (only BIOMETRIC_TYPE_FINGERPRINT). Mode 1 sets
     * up: on success the cipher encrypts and its IV is stored; mode 2 verifies: the cipher
     * decrypts with the IV stored at set-up. The returned listener starts listening and cancels.
     */
    fun of(
        type: Int,
        mode: Int,
        callback: FingerprintManagerCompat.AuthenticationCallback
    ): CompletionListener {
        if (type != BiometricType.BIOMETRIC_TYPE_FINGERPRINT) {
            throw IllegalArgumentException("Unsupported biometric type: $type")
        }
        val cipherMode = if (mode == 2) Cipher.DECRYPT_MODE else Cipher.ENCRYPT_MODE
        val iv = if (cipherMode == Cipher.DECRYPT_MODE) {
            Base64.decode(cipherCallback.loadValue(IV_STORAGE_KEY), Base64.NO_WRAP)
        } else {
            null
        }
        return FingerprintProvider(this, cipherMode, iv, BiometricsCallback(this, callback, cipherMode, IV_STORAGE_KEY))
    }

    companion object {
        private const val IV_STORAGE_KEY = "YY_BIO_CIPHER_IV"
    }
}
