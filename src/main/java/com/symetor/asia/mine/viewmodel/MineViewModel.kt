/*
 * Builds the item list for the "mine" page and publishes it through LiveData so a view can render
 * it in order. refreshPageModel is the entry point. It reads the login state from AccountManager
 * and puts a greeting header first, then the items from getCenterPartModel and getBottomPartModel,
 * and a logout entry last when logged in. Each item carries a click lambda that logs, reads URLs
 * from ServerConfig at click time, and routes or opens a page. Login and logout flows call
 * refreshPageModel again, so the list is rebuilt from scratch after each account change.
 */
package com.symetor.asia.mine.viewmodel

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.SystemBrowser
import com.symetor.asia.account.interfaces.IAccountSource
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.LanguageSelectListener
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.CallbackItem
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.LoginItem
import app.dialog.DialogOption
import app.dialog.OptionChooseDialog
import app.dialog.DialogTitle as OptionTitle
import interceptor.ForceInterruptInterceptor
import app.widget.AppLanguage
import app.hex.StringUtils
import java.util.Calendar

/**
 * 「我的」頁面 ViewModel
 */
class MineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds a mixed list of LoginItem, FeatureItem and CallbackItem that is replaced as a whole on
     * each refresh, so observers must tell entries apart by type. It is written through value, so
     * refreshPageModel has to run on the main thread.
     */
    val models: MutableLiveData<List<Any>> = MutableLiveData()

    /**
     * Returns three items when an activity center URL is configured and two otherwise, with the
     * activity center first in the longer list. Favorites and simulated trading appear in both,
     * and simulated trading opens an empty URL when simulatedUrl is null.
     */
    fun getCenterPartModel(): List<FeatureItem> {
        // The URL is converted to a non-null string, so a missing URL becomes an empty string and
        // takes the shorter branch below.
        val activityCenterUrl = StringUtils.toStringOrEmpty(
            ServerConfig.getInstance().activityCenterUrl
        )
        if (!activityCenterUrl.isNullOrEmpty()) {
            return listOf(
                FeatureItem(
                    "resource_skin_company_activity",
                    R.string.mine_activity_center,
                    null,
                    null,
                    true,
                    false,
                    action = { context ->
                        // 日誌
                        Logs.facade.info(
                            "mine activity center click"
                        )
                        // 跳轉
                        val activityCenter =
                            StringUtils.toStringOrEmpty(ServerConfig.getInstance().activityCenterUrl)
                        RouteManager.openWebPage(
                            context = context,
                            url = activityCenter,
                        )
                    }
                ),
                FeatureItem(
                    "resource_skin_favorite",
                    R.string.mine_my_favorite,
                    null,
                    null,
                    true,
                    false,
                    action = { context ->
                        // 日誌
                        Logs.facade.info(
                            "mine my favorite click"
                        )
                        // 跳轉
                        val accountManager = AccountManager.get()
                        if (accountManager.accountProvider.isStatusReady()) {
                            // Ready
                            RouteManager.routeToDefault(
                                context = context,
                                route = "/mine/MyFavoriteActivity"
                            )
                        } else {
                            // In this branch favorites opens directly once the provider status is
                            // ready. Otherwise the login check runs first, and its callback opens
                            // favorites.
                            LoginNavigator.checkLoginStatus {
                                RouteManager.routeToDefault(
                                    context = context,
                                    route = "/mine/MyFavoriteActivity"
                                )
                                // Rebuilding after the login callback lets the header switch from
                                // the guest form to the account name and last-login info.
                                refreshPageModel()
                            }
                        }
                    }
                ),
                FeatureItem(
                    "resource_skin_transaction",
                    R.string.mine_simulated_trading,
                    null,
                    null,
                    false,
                    true,
                    action = { context ->
                        // 日誌
                        Logs.facade.info(
                            "mine simulated trading item click"
                        )
                        // 跳轉
                        val simulatedTrading =
                            ServerConfig.getInstance().simulatedUrl?.stockContestUrl ?: ""
                        RouteManager.openWebPage(
                            context = context,
                            url = simulatedTrading
                        )
                    }
                )
            )
        } else {
            // Unlike the branch above, favorites here opens directly only when the provider is
            // both ready and logged in. Any other state goes through the login check first.
            return listOf(
                FeatureItem(
                    "resource_skin_favorite",
                    R.string.mine_my_favorite,
                    null,
                    null,
                    true,
                    false,
                    action = { context ->
                        // 日誌
                        Logs.facade.info(
                            "mine my favorite click"
                        )
                        // 跳轉
                        val accountManager = AccountManager.get()
                        if (accountManager.accountProvider.isStatusReady() && accountManager.accountProvider.isLoggedIn()) {
                            // Ready
                            RouteManager.routeToDefault(
                                context = context,
                                route = "/mine/MyFavoriteActivity"
                            )
                        } else {
                            LoginNavigator.checkLoginStatus {
                                RouteManager.routeToDefault(
                                    context = context,
                                    route = "/mine/MyFavoriteActivity"
                                )
                                // Same rebuild as in the longer list, so the header reflects the
                                // account that just logged in.
                                refreshPageModel()
                            }
                        }
                    }
                ),
                FeatureItem(
                    "resource_skin_transaction",
                    R.string.mine_simulated_trading,
                    null,
                    null,
                    false,
                    true,
                    action = { context ->
                        // 日誌
                        Logs.facade.info(
                            "mine simulated trading item click"
                        )
                        // 跳轉
                        val simulatedTrading =
                            ServerConfig.getInstance().simulatedUrl?.stockContestUrl ?: ""
                        RouteManager.openWebPage(
                            context = context,
                            url = simulatedTrading
                        )
                    }
                )
            )
        }
    }

    /**
     * Returns four items in fixed order: help and support, statement and protocol, the external
     * app entry and the language switch. The language item's subtitle is chosen when the list is
     * built, so it shows the language that was current at the last refresh.
     */
    fun getBottomPartModel(): List<FeatureItem> {
        return listOf(
            FeatureItem(
                "resource_skin_service",
                R.string.mine_help_and_customer,
                null,
                null,
                true,
                false,
                action = { context ->
                    // 日誌
                    Logs.facade.info(
                        "mine help and customer item click"
                    )
                    // 跳轉
                    val helpAndCustomer =
                        StringUtils.toStringOrEmpty(ServerConfig.getInstance().helperAndCustomerUrl)
                    RouteManager.openWebPage(
                        context = context,
                        url = helpAndCustomer
                    )
                }
            ),
            FeatureItem(
                "resource_skin_statement",
                R.string.mine_statement_and_protocol,
                null,
                null,
                true,
                false,
                action = { context ->
                    // 日誌
                    Logs.facade.info(
                        "mine statement and protocol item click"
                    )
                    // 跳轉
                    val statement =
                        StringUtils.toStringOrEmpty(ServerConfig.getInstance().statementUrl)
                    RouteManager.openWebPage(
                        context = context,
                        url = statement
                    )
                }
            ),
            FeatureItem(
                "resource_skin_application",
                R.string.mine_goto_ccb_app,
                null,
                R.string.mine_goto_ccb_app_sub,
                false,
                true,
                action = { context ->
                    // 日誌
                    Logs.facade.info(
                        "mine goto ccb app item click"
                    )

                    // 未安裝時前往應用市場
                    try {
                        // This throws NameNotFoundException when the package is not installed,
                        // which is how this block detects a missing app. The returned info itself
                        // is not used.
                        context.packageManager.getPackageInfo(
                            "com.symetor.InternationalMobileBanking",
                            0
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Prefers the store address from server config. A null app info or an
                        // empty address falls back to the fixed store page below.
                        val ccbAppUrl = ServerConfig.getInstance().ccbaAppInfo?.appMarketUrl ?: ""
                        if (ccbAppUrl.isNotEmpty()) {
                            SystemBrowser.open(context, ccbAppUrl)
                        } else {
                            SystemBrowser.open(
                                context,
                                "https://play.google.com/store/apps/details?id=com.symetor.InternationalMobileBanking"
                            )
                        }
                        // Ends the click here, so no launch is attempted for an app that is not
                        // installed.
                        return@FeatureItem
                    }

                    val ccbAppPackageName =
                        "com.symetor.InternationalMobileBanking"
                    val intent =
                        context.packageManager.getLaunchIntentForPackage(ccbAppPackageName)
                    if (intent != null) {
                        // Checks that some activity can handle the launch intent before starting
                        // it. A null intent or no matching activity leaves the click without
                        // visible effect.
                        if (intent.resolveActivity(context.packageManager) != null) {
                            try {
                                // A failure to start is caught and ignored, so in that case the
                                // click also does nothing visible.
                                context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // 啟動失敗，應用未安裝或未匹配到正確的Activity
                            }
                        }
                    }
                },
            ),

            // language switch
            FeatureItem(
                null,
                R.string.resource_language,
                when {
                    // Simplified Chinese is tested before traditional Chinese, and any other
                    // language shows the English label.
                    AppLanguage.isSimplifiedChinese() -> R.string.resource_language_simplified
                    AppLanguage.isTraditionalChinese() -> R.string.resource_language_traditional
                    else -> R.string.resource_language_english
                },
                null,
                false,
                true,
                action = { context ->
                    // 日誌
                    Logs.facade.info(
                        "mine language item click"
                    )

                    val builder = OptionChooseDialog.OptionDialogBuilder<String>(context).apply {
                        selected =
                            OptionTitle(
                                context.getString(com.symetor.asia.middleware.R.string.resource_language),
                            )

                        // Each option pairs a localized label with a String value: "traditional",
                        // "simplified" or "english". The builder's type parameter is String to
                        // match these values.
                        setOptions(
                            listOf(
                                DialogOption(context.getString(com.symetor.asia.middleware.R.string.resource_language_traditional), "traditional"),
                                DialogOption(context.getString(com.symetor.asia.middleware.R.string.resource_language_simplified), "simplified"),
                                DialogOption(context.getString(com.symetor.asia.middleware.R.string.resource_language_english), "english")
                            ),
                        )
                        // LanguageSelectListener receives the choice, and cancelable is set to
                        // false on the builder.
                        listener = LanguageSelectListener(context)
                        cancelable = false
                    }
                    OptionChooseDialog(builder).show()

                },
            )
        )
    }

    /**
     * 當前時段1、早上，2、中午，3、晚上
     */
    fun getTimePeriod(): Int {
        // Holds the current time, which is compared against three marks for today built below.
        val nightTimeTemp = Calendar.getInstance()
        val morningTimeTemp = Calendar.getInstance()
        // Truncating to whole seconds zeroes the millisecond field, which the six-argument set
        // leaves untouched. As a result, each mark falls exactly on the hour.
        morningTimeTemp.setTimeInMillis(System.currentTimeMillis() / 1000 * 1000)
        // The indexed assignment calls Calendar.set(year, month, day, hour, minute, second),
        // giving today at 06:00:00. The blocks below do the same for 12:00 and 18:00.
        morningTimeTemp[morningTimeTemp[Calendar.YEAR], morningTimeTemp[Calendar.MONTH], morningTimeTemp[Calendar.DAY_OF_MONTH], 6, 0] =
            0
        val noonTimeTemp = Calendar.getInstance()
        noonTimeTemp.setTimeInMillis(System.currentTimeMillis() / 1000 * 1000)
        noonTimeTemp[noonTimeTemp[Calendar.YEAR], noonTimeTemp[Calendar.MONTH], noonTimeTemp[Calendar.DAY_OF_MONTH], 12, 0] =
            0
        val afternoon = Calendar.getInstance()
        afternoon.setTimeInMillis(System.currentTimeMillis() / 1000 * 1000)
        afternoon[afternoon[Calendar.YEAR], afternoon[Calendar.MONTH], afternoon[Calendar.DAY_OF_MONTH], 18, 0] =
            0

        // The comparisons are strict. For example, 09:30 gives 1, 14:00 gives 2, and 20:00 or
        // 03:00 gives 3. An instant exactly on 06:00, 12:00 or 18:00 fails both ranges and gives
        // 3.
        return if (nightTimeTemp.after(morningTimeTemp) && nightTimeTemp.before(noonTimeTemp)) {
            1
        } else if (nightTimeTemp.after(noonTimeTemp) && nightTimeTemp.before(afternoon)) {
            2
        } else {
            3
        }
    }

    /**
     * Both branches build a header, the center items and the bottom items. Only the logged-in
     * branch fills the header with the account name and last-login info and appends the logout
     * entry.
     */
    fun refreshPageModel() {
        val accountManager = AccountManager.get()
        val accountProvider = accountManager.accountProvider
        val isLoggedIn = accountProvider.isLoggedIn()
        if (isLoggedIn) {
            val result = mutableListOf<Any>()
            // The header receives the time period 1, 2 or 3 from getTimePeriod as its iconRes, and
            // has no click action when logged in.
            result += LoginItem(
                iconRes = getTimePeriod(),
                title = AccountManager.get().accountProvider.getAccountName(),
                lastLoginInfo = AccountManager.get().accountProvider.getLastLoginInfo(),
                action = null
            )
            result.addAll(getCenterPartModel())
            result.addAll(getBottomPartModel())
            // The logout entry shows a confirm dialog built from the mine_logout_confirm text.
            result += CallbackItem { context ->
                // 日誌
                Logs.facade.info(
                    "mine setting start logout"
                )

                val hint = context.getString(R.string.mine_logout_confirm)
                // On confirm, the callback calls interruptAll, subscribes to the logout request
                // and rebuilds the page. The rebuild runs right after subscribing without waiting
                // for the request, so the page reflects whatever isLoggedIn reports at that
                // moment.
                CommonDialogHelper.createChooseDialog(
                    context = context,
                    content = hint,
                    rCallback = { _, _ ->
                        val manager = AccountManager.get()
                        ForceInterruptInterceptor.ForceInterruptHelper.interruptAll()
                        (manager.accountProvider as IAccountSource).requestLogout().subscribe()
                        refreshPageModel()
                        // 日誌
                        Logs.facade.info(
                            "mine setting start logout success"
                        )
                    }
                ).show()
            }

            // Replaces the whole list at once, so observers get one update per refresh.
            models.value = result
        } else {
            val result = mutableListOf<Any>()

            // The guest header has a null title and empty last-login text. Tapping it runs the
            // login check and rebuilds the page in the callback.
            result += LoginItem(
                iconRes = getTimePeriod(),
                title = null,
                lastLoginInfo = "",
                action = { context ->
                    LoginNavigator.checkLoginStatus {
                        refreshPageModel()
                    }
                }
            )
            result.addAll(getCenterPartModel())
            result.addAll(getBottomPartModel())
            // The guest list has no logout entry, so it is one item shorter than the logged-in
            // list for the same server config.
            models.value = result
        }
    }
}
