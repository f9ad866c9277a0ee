package biometric

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.symetor.asia.middleware.biometrics.CipherCallback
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
}
