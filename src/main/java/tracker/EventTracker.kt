package tracker

import cn.belnorex.logger.Logs

/**
 * The app's usage-event hook (a chart tab, a sort order, a candle adjustment was chosen). No
 * analytics host is linked in this build, so an event is written to the app log with its
 * properties (key, value, key, value, ...).
 */
object EventTracker {

    @JvmStatic
    fun track(vararg properties: String) {
        Logs.debug("track event, properties = %s", properties.toList())
    }

    @JvmStatic
    fun trackWithProperties(vararg properties: String) {
        track(*properties)
    }

    @JvmStatic
    fun report() {
        track()
    }

    /**
     * A page (a frame of a stock screen) came to the front.
     */
    @JvmStatic
    fun onPageStart() {
        track("page", "start")
    }
}
