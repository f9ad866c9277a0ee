// Stand-in for the bridge library's foundation helpers (foundation.core.*), which are not in the
// tree: only the members the app calls.
package foundation.core.log;

import cn.belnorex.logger.Logs;

public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public void info(String message) {
        Logs.info(message);
    }
}
