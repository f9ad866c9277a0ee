// Stand-in for the bridge library's foundation helpers (foundation.core.*), which are not in the
// tree: only the members the app calls.
package foundation.core.util.thread;

import android.os.Handler;

public final class MainHandler {
    public static volatile Handler handler;

    private MainHandler() {
    }
}
