/*
 * Sets up the app process: only the main process runs the setup, and every other process returns
 * right after the process-name check. onCreate first wires DataMatrixWriter's two slots so the
 * companion getters can find the BaseApp, and only then builds the plain preferences and the
 * secure store. It then initialises the router once, registers broadcast receivers and lifecycle
 * callbacks, installs the global RxJava error handler and records the last opened version. The
 * secure store gets its master key from the Android keystore, or from the device's android_id once
 * that has failed. It gets a random AES data key that is kept encrypted under an encrypted alias,
 * and both stores are cached in static fields after their first build.
 */
package com.symetor.asia.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import androidx.multidex.MultiDexApplication

import app.barcode.DataMatrixWriter
import app.barcode.DelegatingAdapter

import cn.belnorex.logger.Logs

import com.alibaba.android.arouter.facade.service.InterceptorService
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.base.core.NetworkState
import com.symetor.asia.base.language.AppLanguageChangedNotify
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.upgrade.AbsUpgradeTask
import com.symetor.asia.base.upgrade.UpgradeTaskManager
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.home.controller.HomeGuideRunnable
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.market.stock.StockDelegate
import com.belnorex.securestorage.AppKeyStore
import com.belnorex.securestorage.CiphertextIv
import com.belnorex.securestorage.SecureStorage

import java.security.SecureRandom

import debugpanel.DebugPanelOperatorLocator

import app.dispatch.ArouterNavigator
import app.dispatch.RouterCore

import app.event.RxErrorHandler
import app.event.StickyEventBus

import io.reactivex.internal.functions.Functions

import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import com.symetor.asia.base.language.LocaleChangedReceiver

import app.router.RouteParser

import io.reactivex.plugins.RxJavaPlugins

import app.rx.schedulers.SchedulerProvider

/**
 * Abstract application base whose companion exposes the process instance and the two lazily built
 * preference stores.
 */
abstract class BaseApp : MultiDexApplication() {

    /**
     * False until onCreate runs, and set true only when the current process name equals the
     * package name.
     */
    @JvmField
    var isMainProcess: Boolean = false

    public override fun onCreate() {
        super.onCreate()
        instance = this

        // Before API 28 the name is found by matching this pid against the running processes. If
        // no entry matches, the name is null and the process counts as secondary.
        val processName = if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val service = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val infos = service.runningAppProcesses
            val processInfo = infos?.let {
                infos.find { it.pid == pid }
            }
            processInfo?.processName
        }

        isMainProcess = processName == packageName

        if (!isMainProcess) {
            return
        }


        // Must be set before getSecureStore, which throws IllegalStateException while
        // AppKeyStore.context is null.
        AppKeyStore.context = applicationContext
        AppKeyStore.masterKeyAlias = "app_key_store_master_key"
        AppKeyStore.sharedPrefsName = "app_key_store"

        // Wire up the providers for the plain and the secure preferences, then create both eagerly
        val plainPrefsModule = DelegatingAdapter()
        // getPlainPrefs casts homeController.target to DelegatingAdapter and its delegate to
        // BaseApp. getSecureStore casts marketService.target to CallbackDispatcher and its target
        // to BaseApp. Both assignments must therefore precede the two calls below, and changing
        // these types breaks those casts.
        plainPrefsModule.delegate = this
        DataMatrixWriter.homeController = CallbackDispatcher(plainPrefsModule, 4)
        val secureStoreModule = CallbackDispatcher(5)
        secureStoreModule.target = this
        DataMatrixWriter.marketService = StockDelegate(secureStoreModule, 7)
        // Both calls build and cache their store on this first use, so later callers get the same
        // instances.
        getPlainPrefs()
        getSecureStore()

        // The hasInit guard and the class-level lock keep route parsing to one run per process.
        // The interceptor service is looked up by path only after hasInit is set.
        if (!ArouterNavigator.hasInit) {
            val logger = RouterCore.logger
            ArouterNavigator.logger = logger
            logger.info("ARouter::", "ARouter init start.")
            synchronized(RouterCore::class.java) {
                RouterCore.context = this
                RouteParser.init(this, RouterCore.executor)
                logger.info("ARouter::", "ARouter init success!")
                RouterCore.initialized = true
                RouterCore.mainHandler = Handler(Looper.getMainLooper())
            }
            ArouterNavigator.hasInit = true
            if (ArouterNavigator.hasInit) {
                ArouterNavigator.getInstance()
                RouterCore.interceptorService =
                    ArouterNavigator.build("/arouter/service/interceptor").navigation() as InterceptorService?
            }
            logger.info("ARouter::", "ARouter init over.")
        }

        // 注册初始化
        NetworkState.lastNetworkType = null
        // Registers a receiver for the connectivity-change broadcast right after the remembered
        // network type has been cleared.
        registerReceiver(
            NetworkState.NetworkChangeReceiver(),
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )

        // 升级任务管理
        val taskManager = UpgradeTaskManager()
        // Only serialTasks is handed to the task manager; sync and parallel tasks are run directly
        // below.
        val syncTasks = ArrayList<AbsUpgradeTask>()
        val serialTasks = ArrayList<AbsUpgradeTask>()
        taskManager.tasks = serialTasks
        val parallelTasks = ArrayList<AbsUpgradeTask>()
        applicationContext
        // The version key reads -1 when absent. Absent gives (5058, true), which writes 5058. A
        // stored 5000 gives (5000, false), and the else branch writes 5058. A stored 5058 gives
        // (5058, false), which writes nothing. In every case the key ends up holding 5058.
        val lastOpenVersion = getPlainPrefs().getInt("UPGRADE_LAST_OPEN_VERSION", -1)
        val versionInfo = if (lastOpenVersion != -1) {
            UpgradeTaskManager.UpgradeResult(lastOpenVersion, false)
        } else {
            UpgradeTaskManager.UpgradeResult(5058, true)
        }
        if (versionInfo.code == 5058) {
            if (versionInfo.success) {
                getPlainPrefs().edit().putInt("UPGRADE_LAST_OPEN_VERSION", 5058).apply()
            }
        } else {
            getPlainPrefs().edit().putInt("UPGRADE_LAST_OPEN_VERSION", 5058).apply()
        }
        // The upgrade work runs only when at least one list holds a task, and the three kinds run
        // on different threads.
        if (syncTasks.size != 0 || serialTasks.size != 0 || parallelTasks.size != 0) {
            Logs.log(
                "Start upgrade task: sync(%s) serial(%s) parallel(%s)",
                UpgradeTaskManager.joinTaskNames(syncTasks),
                UpgradeTaskManager.joinTaskNames(serialTasks),
                UpgradeTaskManager.joinTaskNames(parallelTasks)
            )
            // Sync tasks are passed to logTaskResult one after another on the main thread, before
            // the serial and parallel work is queued.
            for (task in syncTasks) {
                taskManager.logTaskResult(task)
            }
            // The serial work goes to the shared serial scheduler as one runnable. Each parallel
            // task gets its own runnable on a new cached thread pool.
            SchedulerProvider.shared.serial().execute(WarrantsDispatchRunnable(taskManager, 6))
            val executor: Executor = Executors.newCachedThreadPool()
            for (task in parallelTasks) {
                executor.execute(HomeGuideRunnable(taskManager, task, 3))
            }
        }


        DebugPanelOperatorLocator.operator.init(applicationContext)

        // Errors that RxJava cannot deliver to a subscriber now go to RxErrorHandler. This
        // includes those raised through Functions.ON_ERROR_MISSING, so this call must stay before
        // the subscriptions made below.
        RxJavaPlugins.setErrorHandler(RxErrorHandler())

        AppActivityManager.instance.apply {
            registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }


        // The returned Disposable is not kept, so this logging subscription lasts as long as the
        // process.
        StickyEventBus.getInstance().bus.ofType(AppLanguageChangedNotify::class.java).subscribe(
            { Logs.log("语言切换=============" + it.locale) },
            Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION
        )


        registerReceiver(LocaleChangedReceiver(), IntentFilter("android.intent.action.LOCALE_CHANGED"))

        // 皮肤初始化
        var initStyle = getPlainPrefs().getString("SKIN_STYLE_KEY", "")
        // A null stored style is passed on as an empty string.
        SkinManager.initResourceHelper(this, initStyle ?: "")
    }


    companion object {

        /**
         * Assigned at the very start of onCreate, before the process check, so it is set in every
         * process. Reading it before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApp

        /**
         * Opens the private preferences file through the BaseApp held by the adapter and caches it
         * in DelegatingAdapter.plainPrefs for all later calls.
         */
        @JvmStatic
        fun getPlainPrefs(): SharedPreferences {
            val module = DataMatrixWriter.homeController.target as DelegatingAdapter
            if (DelegatingAdapter.plainPrefs == null) {
                DelegatingAdapter.plainPrefs =
                    (module.delegate as BaseApp).getSharedPreferences("ccba_plain_prefs", 0)
            }
            return DelegatingAdapter.plainPrefs
                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }

        /**
         * Builds the SecureStorage once and caches it in CallbackDispatcher.secureStorage. A throw
         * on any step leaves nothing cached, so the next call starts the build again.
         */
        @JvmStatic
        fun getSecureStore(): SecureStorage {
            val module = DataMatrixWriter.marketService.target as CallbackDispatcher
            if (CallbackDispatcher.secureStorage == null) {
                val keyStoreContext = AppKeyStore.context
                if (keyStoreContext == null) {
                    throw IllegalStateException("Must call AppKeyStore.init() before any operation")
                }
                val sharedPreferences = keyStoreContext.applicationContext
                    .getSharedPreferences(AppKeyStore.sharedPrefsName, 0)
                val masterKey: SecretKey
                // In compat mode the master key is the android_id's UTF-8 bytes, zero-padded or
                // cut to 32 bytes. For example, 16 characters become 16 id bytes followed by 16
                // zero bytes.
                if (sharedPreferences.getBoolean("compatible", false)) {
                    val keyBytes = Arrays.copyOf(
                        Settings.Secure.getString(AppKeyStore.context.contentResolver, "android_id")
                            .toByteArray(StandardCharsets.UTF_8), 32
                    )
                    masterKey = SecretKeySpec(keyBytes, "AES")
                } else {
                    // Only GeneralSecurityException and IOException switch to compat mode, and the
                    // flag is saved so later launches skip the keystore. Any other exception
                    // propagates.
                    masterKey = try {
                        AppKeyStore.getMasterKey(AppKeyStore.masterKeyAlias)
                    } catch (e: Exception) {
                        if (e !is GeneralSecurityException && e !is IOException) {
                            throw e
                        }
                        // The keystore is unusable: remember that and derive the key from the device id
                        Log.w("AppKeyStore", "get MasterKey in keystore error, fallback to compat: " + e.toString())
                        sharedPreferences.edit().putBoolean("compatible", true).apply()
                        val keyBytes = Arrays.copyOf(
                            Settings.Secure.getString(AppKeyStore.context.contentResolver, "android_id")
                                .toByteArray(StandardCharsets.UTF_8), 32
                        )
                        SecretKeySpec(keyBytes, "AES")
                    }
                }

                val keyPrefs = AppKeyStore.context.applicationContext
                    .getSharedPreferences(AppKeyStore.sharedPrefsName, 0)
                // The stored data key is looked up under the encrypted alias
                val encryptedAlias: String
                // The same master key and the same 12-byte android_id nonce always produce the
                // same alias ciphertext. That is what lets each launch find the stored data key
                // again.
                try {
                    val charset = StandardCharsets.UTF_8
                    val aliasBytes = "common_key_alias".toByteArray(charset)
                    val nonce = Arrays.copyOf(
                        Settings.Secure.getString(AppKeyStore.context.contentResolver, "android_id")
                            .toByteArray(charset), 12
                    )
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    cipher.init(Cipher.ENCRYPT_MODE, masterKey, GCMParameterSpec(128, nonce))
                    encryptedAlias = Base64.encodeToString(cipher.doFinal(aliasBytes), Base64.NO_WRAP)
                } catch (e: GeneralSecurityException) {
                    // Without the alias the stored key cannot be looked up, so the whole build
                    // fails here.
                    throw AppKeyStore.KeyStoreUnavailableException(
                        "Failed to encrypt key alias, so unable to recover secret key from storage",
                        e
                    )
                }

                // A missing entry yields null, and TextUtils.isEmpty treats null and empty alike,
                // so both lead to a new key.
                val storedKey = keyPrefs.getString(encryptedAlias, null)
                var secretKey: SecretKeySpec? = null
                if (!TextUtils.isEmpty(storedKey)) {
                    try {
                        // The stored string is split into ciphertext and IV by CiphertextIv. Only
                        // GeneralSecurityException is caught, so other failures propagate.
                        val ciphertextIv = CiphertextIv(storedKey)
                        val ciphertext = ciphertextIv.ciphertext
                        val iv = ciphertextIv.iv
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                        cipher.init(Cipher.DECRYPT_MODE, masterKey, GCMParameterSpec(128, iv))
                        secretKey = SecretKeySpec(cipher.doFinal(ciphertext), "AES")
                    } catch (e: GeneralSecurityException) {
                        Log.w("AppKeyStore", "decrypt key fail, create new key instead: " + "common_key_alias")
                    }
                }
                if (secretKey == null) {
                    // No usable stored key: create a new one and persist it encrypted
                    val keyBytes = ByteArray(32)
                    SecureRandom().nextBytes(keyBytes)
                    secretKey = SecretKeySpec(keyBytes, "AES")
                    try {
                        val encryptedKey = AppKeyStore.encryptKey(masterKey, secretKey)
                        keyPrefs.edit().putString(encryptedAlias, encryptedKey).apply()
                    } catch (e: GeneralSecurityException) {
                        throw AppKeyStore.KeyStoreUnavailableException(
                            "Failed to encrypt the created secret key, so unable to persist it to storage",
                            e
                        )
                    }
                }

                // The IV is the android_id's first 12 UTF-8 bytes, zero-padded if shorter,
                // matching the nonce length used for the alias.
                val appContext: Context = module.target as BaseApp
                val storage = SecureStorage()
                storage.prefs = appContext.getSharedPreferences("ccba_secure_prefs", 0)
                storage.secretKey = secretKey
                storage.iv = Arrays.copyOf(
                    Settings.Secure.getString(appContext.contentResolver, "android_id")
                        .toByteArray(StandardCharsets.UTF_8), 12
                )
                CallbackDispatcher.secureStorage = storage
            }
            return CallbackDispatcher.secureStorage
                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }

}
