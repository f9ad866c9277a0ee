package biometric

import cn.belnorex.logger.LogcatPrinter
import cn.belnorex.logger.Logger
import cn.belnorex.logger.LogcatSink

/**
 * Logger przy ustawieniach przekazanych przez bibliotekę [BiometricHelper].
 *
 * Domyślnie w przypadku nie przekazania własnej implementacji [Logger2] będzie loggowany do LogCat.
 */
internal object BiometricLogger {


    /**
     * Shared by the whole module. BiometricHelper replaces it when a caller passes its own
     * Logger2.
     */
    internal var logger: Logger = Logger()

        .apply {
            defaultTag = "BiometricProviders"
            stackTraceDepth = 1
            addSinks(LogcatSink(0, true, true, LogcatPrinter()))
        }
}
