package app.nav

import cn.belnorex.logger.Logs

/** Reports taps on the market tab's navigation entries (the app keeps no analytics host, so they are logged). */
object MarketNavHelper {
    @JvmStatic
    fun onNavClick() {
        Logs.info("market nav entry clicked")
    }
}
