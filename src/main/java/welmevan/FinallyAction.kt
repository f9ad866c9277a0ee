package welmevan

import io.reactivex.functions.Action

/**
 * Ends a hot-stock load, whatever its result: a load that showed the status view removes the
 * loading view, a pull to refresh stops the refresh spinner.
 */
class FinallyAction(val view: WelmeVanView, val isLoadStatusView: Boolean) : Action {

    override fun run() {
        if (isLoadStatusView) {
            view.statusLayout.hideLoading()
        } else {
            view.refreshLayout.isRefreshing = false
        }
    }
}
