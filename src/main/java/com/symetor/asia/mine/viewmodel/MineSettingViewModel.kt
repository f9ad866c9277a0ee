/*
 * Builds the settings screen as one list of section titles and clickable rows and publishes it
 * through items. Each row carries its own click handler, which opens a screen or a dialog. Many
 * handlers call refresh again once their dialog or background work ends, so the list is rebuilt
 * from the current preferences, skin and login state rather than patched in place. The biometrics
 * section appears only when the feature flag, the hardware check and the account's security
 * setting all allow it. The reminder rows appear only for a logged-in account.
 */
package com.symetor.asia.mine.viewmodel

import android.app.Application
import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.order.RouteHelper
import cn.belnorex.biometrics.utils.FingerprintUtil
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.biometrics.BiometricsErrorCallback
import com.symetor.asia.middleware.biometrics.BiometricsHelper as BiometricsSettings
import com.symetor.asia.middleware.core.SettingType
import com.symetor.asia.middleware.helper.BiometricsHelper
import com.symetor.asia.account.interfaces.IAccountSource
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CacheResetCallable
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.SettingModel
import com.symetor.asia.mine.model.TitleItem
import com.symetor.asia.resource.widget.ToastPresenter
import stock.colors.StockColorUtil
import app.dispatch.ArouterNavigator
import app.rx.schedulers.SchedulerProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import dialog.CommonDialog
import app.util.AppDirectories

/**
 * Holds no list state apart from items and biometricsAvailable; every other value is re-read from
 * singletons and preferences each time refresh runs.
 */
class MineSettingViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Mixes TitleItem and FeatureItem entries in display order, so consumers must tell them apart
     * by type; each refresh replaces the whole list.
     */
    val items: MutableLiveData<List<Any>> = MutableLiveData()
    /**
     * Computed once at construction: true only when biometricsOpen is true and the fingerprint
     * hardware is detected. For example, biometricsOpen false gives false without querying the
     * hardware; later changes to either are not picked up.
     */
    val biometricsAvailable: Boolean =
        BiometricsHelper.biometricsOpen
            ?.let { if (it) FingerprintManagerCompat.from(application).isHardwareDetected else false }
            ?: false


    /**
     * Must stay after the biometricsAvailable declaration, because Kotlin runs initializers in
     * declaration order and refresh reads that property.
     */
    init {
        //初始化列表
        refresh()
    }
    /**
     * Rebuilds the list from scratch on every call, so repeated calls never duplicate rows; its
     * callers are init and the click handlers below.
     */
    fun refresh() {
        // All three must hold for the biometrics title and switch to be added; otherwise the list
        // starts empty and the remaining sections follow directly.
        val datas = if (BiometricsHelper.biometricsOpen && biometricsAvailable &&
            AccountManager.getInstance().accountProvider.isSecurityEnabled()
        ) {
            // Mutable so the sections below can be appended; the switch's divider and on/off
            // branch both read BIOMETRICS_OPEN, the divider at build time and the branch at click
            // time.
            mutableListOf(
                TitleItem(R.string.mine_account_setting),
                FeatureItem(
                    iconRes = R.string.mine_account_biometrics_login,
                    visible = true,
                    hasDivider = BaseApp.getPlainPrefs().getBoolean("BIOMETRICS_OPEN", false),
                    model = SettingModel.SwitchModel
                ) { context: Context ->
                    if (!BaseApp.getPlainPrefs().getBoolean("BIOMETRICS_OPEN", false)) {
                        // Enabling goes no further unless checkBiometricsAvailable returns true;
                        // reporting why it failed is left to the BiometricsErrorCallback built
                        // from the same context.
                        if (FingerprintUtil.checkBiometricsAvailable(context, BiometricsErrorCallback(context))) {
                            // Enabling needs confirmation of a logout dialog, which logs out of the
                            // app and the bank and clears the caches (CacheResetCallable(0)); after
                            // that, whether it succeeded or failed, the list is rebuilt and the
                            // biometrics login screen is opened.
                            CommonDialogHelper.createTwoButtonDialog(
                                context,
                                context.getString(R.string.mine_text_biometrics_logout),
                                context.getString(R.string.mine_logout),
                                { _: Context, _: CommonDialog ->
                                    (AccountManager.getInstance().accountProvider as IAccountSource).requestLogout()
                                        .flatMap { Single.fromCallable(CacheResetCallable(0)) }
                                        .doFinally {
                                            refresh()
                                            ArouterNavigator.getInstance().build("/account/BiometricsLoginActivity").navigation(context)
                                        }
                                        .subscribe({}) { throwable: Throwable ->
                                            Logs.error("mine setting biometrics logout and clear cache failed, error = " + throwable.message)
                                        }
                                },
                                null
                            ).show()
                        }
                    } else {
                        // Reached when BIOMETRICS_OPEN is already true, so a click on an enabled
                        // switch offers to turn it off.
                        Logs.info("mine setting biometrics close dialog show")
                        CommonDialogHelper.createChooseDialog(
                            context,
                            context.getString(R.string.mine_setting_close_biometrics),
                            "",
                            context.getString(R.string.mine_setting_confirm_close),
                            { mContext: Context, _: CommonDialog ->
                                Logs.info("mine setting biometrics dialog close")
                                // BiometricsSettings is the import alias for the
                                // middleware.biometrics BiometricsHelper, a different class from
                                // the helper.BiometricsHelper read in the conditions above.
                                BiometricsSettings.clearBiometricsData()
                                // Uses the context passed to the dialog callback, not the one
                                // captured from the row click.
                                ToastPresenter.showBrandToast(mContext, mContext.getString(R.string.mine_setting_close))
                                // 重新初始化状态
                                refresh()
                            }
                        ).show()
                    }
                }
            )
        }
        else {
            mutableListOf()
        }


        // The preferences section is always added, whatever the login or biometrics state.
        datas.add(TitleItem(R.string.mine_account_like))
        // The label shows the current color convention at build time. For example, greenUpRedDown
        // true picks the green-up-red-down text. The detail screen receives
        // SettingType.UP_DOWN_COLOR as an ordinal Int, so reordering SettingType changes what the
        // receiver sees.
        datas.add(
            FeatureItem(
                iconRes = R.string.mine_float_color_favor,
                startIconRes = if (StockColorUtil.greenUpRedDown) R.string.mine_setting_green_up_red_down else R.string.mine_setting_red_up_green_down,
                visible = true,
                model = SettingModel.DefaultModel,
                action = { context: Context ->
                    Logs.info("mine float color favor item click")
                    RouteManager.routeTo(
                        context,
                        "/mine/SettingDetailActivity"
                    ) { withInt("SETTING_TYPE", SettingType.UP_DOWN_COLOR.ordinal) }
                }
            )
        )
        // The label comes from comparing getCurrentSkin with the empty string: a match picks the
        // white theme text and any other skin name picks the blue one. The detail screen receives
        // the THEME ordinal.
        datas.add(
            FeatureItem(
                iconRes = R.string.mine_theme_color,
                startIconRes = if (SkinManager.getCurrentSkin() == "") R.string.mine_setting_theme_color_white else R.string.mine_setting_theme_color_blue,
                visible = true,
                model = SettingModel.DefaultModel,
                action = { context: Context ->
                    Logs.info("mine theme color item click")
                    RouteManager.routeTo(
                        context,
                        "/mine/SettingDetailActivity"
                    ) { withInt("SETTING_TYPE", SettingType.THEME.ordinal) }
                }
            )
        )
        // Both rows below are built only while logged in; a later login or logout shows up only
        // after the next refresh.
        if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
            datas.add(
                FeatureItem(
                    iconRes = R.string.mine_message_reminder,
                    visible = true,
                    model = SettingModel.DefaultModel,
                    action = { context: Context ->
                        Logs.info("mine message reminder item click")
                        RouteManager.routeToDefault(context, "/mine/MessageReminderActivity")
                    }
                )
            )
            datas.add(
                FeatureItem(
                    iconRes = R.string.mine_hot_stock_setting,
                    visible = true,
                    model = SettingModel.DefaultModel,
                    action = { context: Context ->
                        Logs.info("mine hot stock setting item click")
                        RouteManager.routeToDefault(context, "/mine/TopSearchesSettingActivity")
                    }
                )
            )
        }
        // The important-information section holds one row, which opens the trade fee PDF; its URL
        // is read from ServerConfig at click time, not when the list is built.
        datas.add(TitleItem(R.string.mine_import_information))

        datas.add(
            FeatureItem(
                iconRes = R.string.mine_trading_form,
                visible = true,
                model = SettingModel.DefaultModel,
                action = { context: Context ->
                    Logs.info("mine trading form item click,url is " + ServerConfig.getInstance().tradeFeeListUrl)
                    RouteHelper.openPdf(
                        context,
                        ServerConfig.getInstance().tradeFeeListUrl,
                        context.getString(R.string.mine_trading_form), null, null, null
                    )
                }
            )
        )


        // The last section groups the cache and data-clearing actions.
        datas.add(TitleItem(R.string.mine_setting_other))

        // Clearing goes through two dialogs: a confirmation, then a loading dialog that stays up
        // while the directories are deleted.
        datas.add(
            FeatureItem(
                iconRes = R.string.mine_setting_clear_cache,
                visible = true,
                model = SettingModel.EmptyModel
            )
            { context: Context ->
                Logs.info("mine setting clear cache item click")
                // The lambda given to createLoadingDialog receives the loading dialog itself as
                // it, and the doFinally below uses that to dismiss it.
                CommonDialogHelper.createChooseDialog(
                    context,
                    context.getString(R.string.mine_setting_clear_confirm),
                    "",
                    context.getString(R.string.mine_setting_clear),
                    { _: Context, _: CommonDialog ->
                        CommonDialogHelper.createLoadingDialog(context, {
                            // The deletion runs on SchedulerProvider.cpu, and the result is
                            // delivered on the main thread where the toasts and refresh run.
                            Single.fromCallable {
                                // True only if the internal cache is deleted and the external
                                // cache is either absent or also deleted. && stops early, so if
                                // the internal deletion fails the external one is never tried. For
                                // example, internal deleted with externalCacheDir null gives true.
                                return@fromCallable (AppDirectories.deleteDirectory(context.cacheDir) && context.externalCacheDir.let { dir -> dir == null || AppDirectories.deleteDirectory(dir) })
                            }
                                .subscribeOn(SchedulerProvider.cpu)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally {
                                    // Runs after both success and error, so the loading dialog
                                    // never stays open once the work ends.
                                    it.dismiss()
                                }
                                .subscribe({
                                    // Here it is the Boolean from the callable; only true triggers
                                    // the success toast and a rebuild, while false leaves the list
                                    // unchanged.
                                    if (it) {
                                        Logs.info("mine setting clear cache success")
                                        ToastPresenter.showBrandToastRes(R.string.mine_setting_clear_success, context)
                                        refresh()
                                    } else {
                                        Logs.info("mine setting clear cache fail")
                                        ToastPresenter.showToastRes(R.string.mine_setting_clear_fail, context)
                                    }
                                }, {
                                    // An exception thrown during deletion gets the same log line
                                    // and toast as a false result, and no refresh.
                                    Logs.info("mine setting clear cache fail")
                                    ToastPresenter.showToastRes(R.string.mine_setting_clear_fail, context)
                                })
                        })
                            .show()
                    }
                ).show()


            }
        )
        // No visible argument is passed, so this row relies on FeatureItem's default for it.
        datas.add(
            FeatureItem(
                iconRes = R.string.mine_setting_logout_and_clear_data,
                model = SettingModel.DefaultModel
            )
            { context: Context ->
                Logs.info("mine setting clear local data storage item click")

                // Logs out of the app and the bank and clears the caches (CacheResetCallable(0));
                // the list is rebuilt after that whether it succeeds or fails. A failure is only
                // logged.
                CommonDialogHelper.createChooseDialog(
                    context,
                    context.getString(R.string.mine_text_clear_data_tip),
                    context.getString(R.string.resource_cancel),
                    context.getString(R.string.resource_confirm),
                    { _: Context, _: CommonDialog ->
                        Logs.info("mine setting clear local data storage dialog close")
                        (AccountManager.getInstance().accountProvider as IAccountSource).requestLogout()
                            .flatMap { Single.fromCallable(CacheResetCallable(0)) }
                            .doFinally { refresh() }
                            .subscribe(
                                {
                                    Logs.info("mine setting logout and clear local data storage success")
                                }
                            ) { throwable: Throwable ->
                                Logs.error("mine setting logout and clear local data storage failed, error = " + throwable.message)
                            }
                    }
                ).show()

            }
        )


        // Assigning value publishes the rebuilt list, replacing whatever observers last received.
        items.value = datas
    }

}
