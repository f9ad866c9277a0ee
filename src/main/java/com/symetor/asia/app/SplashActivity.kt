/*
 * Launch screen that, on its first resume, hashes the app's signing certificate and compares the
 * result with a fixed value before starting anything. On a mismatch or a failed lookup it shows a
 * single-button dialog that cannot be cancelled. On a match it points the shared start-flow
 * manager at this activity and runs the interceptor chain in order: first setting, protocol,
 * guide, then the main-activity step carrying the url extra. It may also start a background load
 * whose subscription is disposed in onDestroy.
 */
package com.symetor.asia.app

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.NetworkUtils
import com.aastocks.ccba.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.manager.MainActivityFlowStep
import com.symetor.asia.app.manager.StartFlowManager
import com.symetor.asia.app.startflow.AppProtocolFlowInterceptor
import com.symetor.asia.app.startflow.FirstSettingFlowInterceptor
import com.symetor.asia.app.startflow.GuideFlowInterceptor
import com.symetor.asia.app.startflow.RealFlowChain
import com.symetor.asia.app.startflow.StartFlowInterceptor
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.resource.widget.SkinDialog
import app.hex.HexUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.rx.schedulers.SchedulerProvider
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Route(path = "/ccba/SplashActivity")
class SplashActivity : BaseTranslucentActivity() {
    private var disposable: Disposable? = null
	private lateinit var appUrl: String
	private var isFirstCheckSignature: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

		// A missing extra becomes an empty string, so the lateinit appUrl is always set before
		// onResume reads it.
		appUrl = intent.getStringExtra("url").orEmpty()

		Logs.info( "app start, environment = LIVE, " +
				"buildType = release, " +
				"network = ${when(NetworkUtils.getNetworkType(this)) {
					ConnectivityManager.TYPE_WIFI -> "WIFI"
					ConnectivityManager.TYPE_MOBILE -> "MOBILE"
					else -> "NONE"
				}}")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

	override fun onResume() {
		super.onResume()
		if (isFirstCheckSignature) {
			Logs.info( "check Secondary packaged apk")
			// MD5 of the signing certificate, used to detect a re-signed apk
			@Suppress("DEPRECATION")
			val signatureMD5 = try {
				val packageInfo = packageManager.getPackageInfo(
					packageName,
					PackageManager.GET_SIGNATURES
				)
				val signatures = packageInfo.signatures
				if(signatures != null) {
					// Only the first signature in the array is hashed.
					val certificateBytes = signatures[0].toByteArray()
					val md5Bytes = try {
						val messageDigest = MessageDigest.getInstance("MD5")
						messageDigest.update(certificateBytes)
						messageDigest.digest()
					} catch (e: NoSuchAlgorithmException) {
						// A missing MD5 provider is rethrown as a RuntimeException, which the
						// outer catch turns into a null hash.
						throw RuntimeException(e)
					}
					HexUtils.toHexString(md5Bytes)
				} else {
					null
				}
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
			// A null hash also fails this comparison, so any lookup error shows the dialog;
			// isFirstCheckSignature stays true on this path, so every later onResume checks again
			// and shows the dialog again.
			if ("e87c4de99bdf68e04666465ea591b3d1" != signatureMD5) {
				Logs.info( "Secondary packaged apk")
				val silentDialog = SkinDialog(this, R.layout.resource_unified_dialog_single_button, 0)
				silentDialog.setTextRes(R.id.tv_dialog_content, R.string.resource_text_twice_signature_apk)
				silentDialog.setClick(R.id.tv_dialog_btn, ActionCallbacks(18))
				// Back and outside touches cannot dismiss the dialog, so its button is the only
				// way out.
				silentDialog.dialog.setCancelable(false)
				silentDialog.show()
			} else {
				val flowManager = StartFlowManager.lazyInstance.value
				// The manager holds the activity weakly, so the shared instance does not keep it
				// from being collected.
				flowManager.activityRef = WeakReference(this)
				val interceptorList = listOf<StartFlowInterceptor>(
						FirstSettingFlowInterceptor(),
						AppProtocolFlowInterceptor(),
						GuideFlowInterceptor(),
						MainActivityFlowStep(appUrl,flowManager)
				)
				if (interceptorList.isNotEmpty()) {
					// The chain is given index 1 while the element at index 0 is called directly
					// below.
					val realFlowChain = RealFlowChain(
							1,
							interceptorList
					)
					interceptorList[0].intercept(realFlowChain)
				}
				// Because the default is true, the background task runs only when the flag has
				// been stored as false.
				val hasExecutSetting =
					BaseApp.getPlainPrefs().getBoolean("APP_FIRST_SETTING_PUSH", true)
				if (!hasExecutSetting) {
					// The callable runs on the background scheduler and its result is delivered on
					// the main thread; the subscription is kept so onDestroy can dispose it.
					disposable = Single.fromCallable(BackgroundLoadTask(0))
							.subscribeOn(SchedulerProvider.background)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(RenvoNex(13), MarketDataCallback(16))
				}
				// The flag is cleared only after a match, so later resumes skip both the check and
				// the start flow.
				isFirstCheckSignature = false
			}
		}
	}


}
