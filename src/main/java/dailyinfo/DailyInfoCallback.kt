/*
 * Routes Rx results to one of several screens: the integer type fixed at construction decides what
 * the untyped target is cast to and what accept does with the incoming value. Types 0, 2 and 3
 * turn a failed request into a failed status or failed layout plus a log entry. Type 5 takes an
 * optional upgrade record and may show an optional or a forced upgrade dialog on the MainActivity.
 * onRetry reloads a finance page, and target and type never change after construction, so each
 * instance serves exactly one role.
 */
package dailyinfo

import android.view.View
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout.RetryListener
import com.aastocks.ccba.R
import com.symetor.asia.app.MainActivity
import com.symetor.asia.base.BaseApp
import com.symetor.asia.information.daily.viewmodel.DailyInformationViewModel
import com.symetor.asia.market.detail.margin.MarginStockViewModel
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.ToastPresenter
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText
import com.google.common.base.Optional
import dialogactions.IndexedCallback
import dialogactions.IndexedClickListener
import app.barcode.DispatchingClickListener
import app.helper.AppUtils
import app.finance.StockFinancePage
import welmevan.WelmeVanView
import keys.KeyListenerAdapter
import io.reactivex.functions.Consumer
import screens.UpdateNowListener
import upgradedialog.IgnoreVersionListener
import upgradeinfo.UpgradeInfo

/**
 * Shared callback whose [type] selects which target and action [accept] handles.
 */
class DailyInfoCallback(@JvmField val target: Any, @JvmField val type: Int) :
    Consumer<Any?>, RetryListener, KeyboardEditText.KeyEventInterceptor {

    /**
     * Types 0, 2 and 3 expect a Throwable, and 5 expects Optional<UpgradeInfo>; a mismatch throws
     * ClassCastException. Other types are not used as a Consumer and do nothing here.
     */
    override fun accept(result: Any?) {
        when (type) {
            0 -> {
                val model = target as DailyInformationViewModel
                val e = result as Throwable
                Logs.error("request daily information failed, error = %s", e.message)
                // Assigning value goes through LiveData.setValue, which must run on the main
                // thread, so this consumer has to be invoked there.
                model.statusLiveData.value = Status.Failed(e)
            }
            2 -> {
                val view = target as WelmeVanView
                val e = result as Throwable
                // The toast text comes from errorCodeMessage(null) rather than from the exception,
                // so the user sees a generic message while the real one only reaches the log.
                ToastPresenter.ToastUtils.showToast(view.context, AppUtils.errorCodeMessage(null))
                // The pull-to-refresh spinner is stopped before the failed state is shown, so the
                // list isn't left refreshing.
                view.refreshLayout.isRefreshing = false
                view.statusLayout.showFailed()
                Logs.error("query hot stock failed, error = %s", e.message)
            }
            3 -> {
                val model = target as MarginStockViewModel
                val e = result as Throwable
                model.statusLiveData.value = Status.Failed(e)
                Logs.error("get hot rank data failed, error = " + e)
            }
            5 -> {
                val activity = target as MainActivity
                @Suppress("UNCHECKED_CAST")
                val info = (result as Optional<UpgradeInfo>).orNull()
                if (info != null) {
                    val minSupportVersion = info.minSupportVersion
                    val downloadUrl = info.downloadUrl
                    val versionCode = info.versionCode
                    Logs.info(
                        "App upgrade process, local app version: 5058, minSupportVersion = " +
                            minSupportVersion + ", server version: " + versionCode
                    )
                    // Title and message start as the record's own fields and are replaced by the
                    // localized pair only for zh-hans, zh-hant or en; any other language keeps the
                    // defaults, e.g. zh-hant sets title to notice.zhHant.first and message to its
                    // second.
                    var title = info.title
                    val notice = info.localizedNotice
                    var message = info.message
                    // Prefer the notice text for the configured language
                    when (ServerConfigLanguage.currentLanguage()) {
                        "zh-hans" -> {
                            val hans = notice.zhHans
                            title = hans.first
                            message = hans.second
                        }
                        "zh-hant" -> {
                            val hant = notice.zhHant
                            title = hant.first
                            message = hant.second
                        }
                        "en" -> {
                            val en = notice.en
                            title = en.first
                            message = en.second
                        }
                    }
                    Logs.info("App upgrade process, notice title = " + title + ", msg = " + message)
                    // The optional dialog needs minSupportVersion to equal 5058 exactly and a
                    // newer server version; for example min 5058 and server 5060 gives the
                    // optional dialog, min 5060 gives the forced one, and min 5000 with server
                    // 5060 matches neither branch and shows nothing.
                    if (5058 == minSupportVersion && 5058 < versionCode) {
                        Logs.info("App upgrade process, currentVersionCode == upgradeInfo.minSupportVersion && currentVersionCode < upgradeInfo.versionCode")
                        // The dialog is skipped when the stored ignored version equals this server
                        // version; the default of 5058 can't match here because versionCode is
                        // already above 5058.
                        if (versionCode != BaseApp.getPlainPrefs().getInt("UPGRADE_IGNORED_APP_VERSION", 5058)) {
                            val ignoreListener = IgnoreVersionListener(versionCode)
                            val dialog = SkinDialog(activity, R.layout.resource_unified_dialog_three_button, 0)
                            dialog.setText(R.id.tv_dialog_content, title)
                            dialog.setText(R.id.tv_dialog_detail, message)
                            dialog.setTextRes(R.id.tv_dialog_first_btn, R.string.resource_text_update_now)
                            dialog.setTextRes(R.id.tv_dialog_second_btn, R.string.resource_text_update_later)
                            dialog.setTextRes(R.id.tv_dialog_three_btn, R.string.resource_text_dont_notify_again)
                            // Touching outside doesn't dismiss the dialog, so it only closes
                            // through one of its three buttons.
                            dialog.dialog.setCanceledOnTouchOutside(false)
                            dialog.setClick(R.id.tv_dialog_first_btn, UpdateNowListener(versionCode, activity, downloadUrl))
                            dialog.setClick(R.id.tv_dialog_second_btn, IndexedClickListener(7))
                            dialog.setClick(R.id.tv_dialog_three_btn, ignoreListener)
                            dialog.show()
                            Logs.info("App upgrade process, show optional upgrade dialog")
                        }
                    } else if (5058 < minSupportVersion) {
                        // The forced dialog shows only the message; the localized title is logged
                        // but not displayed.
                        val dialog = SkinDialog(activity, R.layout.resource_unified_dialog_single_button, 0)
                        dialog.setText(R.id.tv_dialog_content, message)
                        dialog.setTextRes(R.id.tv_dialog_btn, R.string.resource_text_update_now)
                        val window = dialog.dialog
                        // Outside touches don't dismiss the forced dialog, and key presses on it
                        // go to the KeyListenerAdapter set below.
                        window.setCanceledOnTouchOutside(false)
                        val keyAction = IndexedCallback(16)
                        window.setOnKeyListener(KeyListenerAdapter(keyAction))
                        // The non-null cast throws if the single-button layout lacks
                        // tv_dialog_btn.
                        val button = window.findViewById<View>(R.id.tv_dialog_btn) as View
                        // This button's handler is attached straight to the view rather than
                        // through setClick, and receives the activity and the download URL.
                        button.setOnClickListener(DispatchingClickListener(payload = activity, extra = downloadUrl, type = 19))
                        dialog.show()
                        Logs.info("App upgrade process, show force upgrade dialog")
                    }
                }
            }
        }
    }

    /**
     * The retry of a failed finance page (kind 1). This casts target to StockFinancePage whatever
     * type is.
     */
    override fun onRetry() {
        (target as StockFinancePage).loadFinanceData()
    }

}
