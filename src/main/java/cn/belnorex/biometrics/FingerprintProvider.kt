/*
 * Creates an AES/CBC key in the Android key store that needs fingerprint authentication, then runs
 * that authentication with a cipher bound to the key. The constructor calls setUpKey, so hardware,
 * lock-screen, enrollment and key-store failures are reported as soon as the object exists. Later,
 * startListening builds the cipher and starts authentication with this object as the system
 * callback. Each system event is forwarded to authCallback, except errors that arrive after
 * onComplete has cancelled the request. Failures carry codes 901 to 906, with 905 for the listed
 * expected exceptions and 906 for the rest.
 */
package cn.belnorex.biometrics

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import biometric.BiometricHelper
import callbacks.CompletionListener
import cn.belnorex.biometrics.utils.FingerprintUtil
import com.symetor.asia.market.stock.StockDelegate
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

@TargetApi(Build.VERSION_CODES.M)
internal class FingerprintProvider(
    private val config: BiometricHelper,
    private val mode: Int,
    private val iv: ByteArray?,
    internal val authCallback: BiometricsCallback
) : FingerprintManagerCompat.AuthenticationCallback(),
    CompletionListener {
    private val uuid = ""
    private val context = config.appContext
    private val fingerprintManager = FingerprintManagerCompat.from(context)
    /**
     * Built the same way as the alias in FingerprintUtil.isLocalFingerprintInfoChanged, so both
     * read the same key for a given uuid.
     */
    private val keyAlias = "YY_KEYSTORE_ALIAS_PREFIX_" + uuid
    /**
     * setUpKey assigns these only when the matching getInstance call succeeds.
     */
    private lateinit var keyStore: KeyStore
    private lateinit var keyGenerator: KeyGenerator
    /**
     * Created anew by each startListening call and cleared by onComplete.
     */
    private var cancellationSignal: CancellationSignal? = null
    /**
     * Set just before cancelling so that errors arriving after onComplete are not passed on to
     * authCallback.
     */
    private var cancelled = false

    init {
        setUpKey()
    }

    // Stops at the first failure; errors are reported through authCallback
    private fun setUpKey() {
        // Hardware, lock-screen and enrollment failures are passed to this loader through
        // loadPage, not to authCallback.
        val loader = StockDelegate(this, 9)

        val fingerprintManagerCompat = FingerprintManagerCompat.from(context)
        if (!fingerprintManagerCompat.isHardwareDetected) {
            val errMsg = context.getString(R.string.biometric_error_no_hardware_detected)
            loader.loadPage(
                901,
                errMsg
            )
            return
        }

        // When this returns false it has already reported 902 or 903 through loader.
        val available = FingerprintUtil.checkBiometricsAvailable(context, loader)
        if (!available) {
            return
        }

        // Set up a KeyStore and KeyGenerator to store key in AndroidKeyStore
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            authCallback.onAuthenticationError(
                905,
                e.toString()
            )
        }

        // Reused by each try block below: 905 for the exception types listed in each catch, 906
        // for anything else.
        var errorCode = -1
        // The key generator is only set up once the key store is available
        if (this::keyStore.isInitialized) {
            try {
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            } catch (e: Exception) {
                if (e is NoSuchAlgorithmException || e is NoSuchProviderException) {
                    errorCode = 905
                } else {
                    errorCode = 906
                }
                authCallback.onAuthenticationError(errorCode, e.toString())
            }
        }


        // Create a key
        try {
            // Loading with null initializes the AndroidKeyStore instance before it can be queried;
            // a failure stops setup.
            keyStore.load(null)
        } catch (e: Exception) {
            if (e is IllegalArgumentException || e is IOException
                || e is NoSuchAlgorithmException || e is CertificateException) {
                errorCode = 905
            } else {
                errorCode = 906
            }
            authCallback.onAuthenticationError(errorCode, e.toString())
            return
        }

        try {
            if (keyStore.containsAlias(keyAlias)) {
                // An existing key is replaced for encryption. Decryption keeps it, because data
                // encrypted earlier can only be read back with that same key.
                when (mode) {
                    Cipher.ENCRYPT_MODE -> {//生成新的秘钥时，删除之前的发秘钥
                        keyStore.deleteEntry(keyAlias)
                    }

                    Cipher.DECRYPT_MODE -> {
                        return
                    }
                }
            }
        } catch (e: KeyStoreException) {
            authCallback.onAuthenticationError(905, e.toString())
            return
        }

        try {
            // The key requires user authentication, which is why startListening hands the cipher
            // to authenticate inside a CryptoObject. CBC with PKCS7 padding matches the
            // transformation string used there.
            val builder = KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            keyGenerator.init(builder.build())
            keyGenerator.generateKey()
        } catch (e: Exception) {
            // RuntimeException also covers NullPointerException and IllegalArgumentException, so
            // any unchecked failure maps to 905 and only checked ones other than
            // InvalidAlgorithmParameterException get 906.
            if (e is NullPointerException || e is IllegalArgumentException
                || e is InvalidAlgorithmParameterException || e is RuntimeException) {
                errorCode = 905
            } else {
                errorCode = 906
            }
            authCallback.onAuthenticationError(errorCode, e.toString())
        }

    }

    /**
     * Does nothing when no authentication was started or it was already cancelled, so repeated
     * calls have no further effect.
     */
    override fun onComplete() {
        cancellationSignal?.let {
            cancelled = true
            it.cancel()
        }
        cancellationSignal = null
    }

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
        // Errors that arrive after onComplete are dropped until startListening resets the flag.
        if (!cancelled) {
            authCallback.onAuthenticationError(errMsgId, errString)
        }
    }

    override fun onAuthenticationFailed() {
        authCallback.onAuthenticationFailed()
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
        authCallback.onAuthenticationHelp(helpCode, helpString)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
        authCallback.onAuthenticationSucceeded(result)
    }

    override fun startListening() {
        // In decrypt mode, a changed set of enrolled fingerprints ends the call with 904 before
        // any cipher work, so no authentication starts.
        if (mode == Cipher.DECRYPT_MODE) {
            val fpChanged = FingerprintUtil.isLocalFingerprintInfoChanged(
                context,
                uuid,
                config.cipherCallback
            )
            if (fpChanged) {
                authCallback.onAuthenticationError(
                    904,
                    context.getString(R.string.biometric_error_enrolled_fingerprints_change)
                )
                return
            }
        }

        // Each call gets a fresh signal, and clearing cancelled lets errors reach authCallback
        // again.
        cancellationSignal = CancellationSignal()
        cancelled = false

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        var cryptoObject: FingerprintManagerCompat.CryptoObject? = null
        var errorCode = -1

        try {
            // Loaded again before reading the key; failures use the same 905/906 split as in
            // setUpKey and stop the call.
            keyStore.load(null)
        } catch (e: Exception) {
            if (e is IllegalArgumentException || e is IOException
                || e is NoSuchAlgorithmException || e is CertificateException) {
                errorCode = 905
            } else {
                errorCode = 906
            }
            authCallback.onAuthenticationError(errorCode, e.toString())
            return
        }

        try {
            // If no key exists under keyAlias, getKey yields null and the cast throws, which the
            // catch below reports as 906.
            val key = keyStore.getKey(keyAlias, null) as SecretKey
            when (mode) {
                Cipher.ENCRYPT_MODE -> {
                    // Without an IV argument the cipher generates a new one, which
                    // BiometricsCallback saves after success.
                    cipher.init(mode, key)
                }

                else -> {
                    // Decryption must use the IV that was saved when the data was encrypted.
                    cipher.init(mode, key, IvParameterSpec(iv))
                }
            }

            cryptoObject = FingerprintManagerCompat.CryptoObject(cipher)
        } catch (e: Exception) {
            if (e is InvalidKeyException || e is KeyStoreException
                || e is NoSuchAlgorithmException || e is UnrecoverableKeyException
                || e is UnsupportedOperationException || e is InvalidAlgorithmParameterException) {
                errorCode = 905
            } else {
                errorCode = 906
            }
            authCallback.onAuthenticationError(errorCode, e.toString())
        }

        // Authentication starts only when the cipher was initialized; otherwise the error reported
        // above is the only outcome. Passing this routes system events through the overrides
        // above.
        if (cryptoObject != null) {
            fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null)
        }
    }
}
