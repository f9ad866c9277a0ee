/*
 * Builds the app's standard SkinDialog pop-ups and refreshes a cached broker-name lookup. The
 * dialogs are request-error alerts, plain alerts, choice and content dialogs, and a loading
 * spinner. Each builder inflates a fixed layout and fills its text views, and most also wire click
 * and dismiss handlers. Most builders also register the dialog with SkinManager when the context
 * is a skinnable activity, so its background follows skin changes. The error builders turn a
 * throwable into a message and then delegate to createAlertDialog. The loading dialog can hand a
 * caller's block and one shared CompositeDisposable to its show and dismiss listeners.
 */
package com.symetor.asia.middleware.manager

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import share.ShareHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinChangeListener
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.manager.SkinColorUpdater
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.jockey.provider.TaggedCallback
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.SkinDialog
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import app.mapper.RenvoNex
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import dialog.CommonDialog
import io.reactivex.schedulers.Schedulers
import app.widget.JsonHelper
import dialog.DialogCallback
import app.handlers.ResponseMapper as BrokerNameResponseMapper

object CommonDialogHelper {

    @JvmField
    var channelId: String = "INVAPP"

    @JvmField
    var orderConfirmLink: String? = null


    @JvmStatic
    fun createContextErrorDialog(context: Context, throwable: Throwable): SkinDialog {
        // The first matching case wins, so a certificate error is reported as such even when the
        // throwable is also one of the request exception types.
        val msg = when {
            ShareHelper.isCertificateError(throwable) -> {
                context.getString(R.string.resource_text_certificate_is_not_trusted)
            }
            throwable is RequestNotConnectionException -> {
                context.getString(R.string.resource_text_request_not_connection)
            }
            throwable is RequestFailedException -> {
                val code = throwable.code
                // Elvis binds looser than plus, so the whole concatenation is the fallback.
                // Example: data null or empty and code 500 gives the time-out text followed by
                // "(500)", while non-empty data is shown as is.
                throwable.data?.takeUnless { it.isEmpty() } ?: context.getString(R.string.resource_text_request_time_out) + "(" + code + ")"
            }
            else -> {
                context.getString(R.string.resource_text_request_time_out)
            }
        }
        return createAlertDialog(context, msg)
    }

    /**
     * Uses the same message mapping as createContextErrorDialog; the only difference is that the
     * confirm button gets a callback built from the activity.
     */
    @JvmStatic
    fun createActivityErrorDialog(activity: Activity, throwable: Throwable): SkinDialog {
        val msg = when {
            ShareHelper.isCertificateError(throwable) -> {
                activity.getString(R.string.resource_text_certificate_is_not_trusted)
            }
            throwable is RequestNotConnectionException -> {
                activity.getString(R.string.resource_text_request_not_connection)
            }
            throwable is RequestFailedException -> {
                val code = throwable.code
                throwable.data?.takeUnless { it.isEmpty() } ?: activity.getString(R.string.resource_text_request_time_out) + "(" + code + ")"
            }
            else -> {
                activity.getString(R.string.resource_text_request_time_out)
            }
        }
        return createAlertDialog(activity, msg, callback = DialogManagerCcbaFinishErrorCommonDialog1(activity))
    }

    /**
     * Shows a message supplied by the caller instead of one derived from a throwable, again with a
     * confirm callback built from the activity.
     */
    @JvmStatic
    fun createMsgErrorDialog(activity: Activity, msg: String) = createAlertDialog(activity, msg, callback = DialogManagerCcbaFinishMsgErrorCommonDialog1(activity))


    @JvmOverloads
    @JvmStatic
    fun createAlertDialog(context: Context, alertMsg: String, @LayoutRes layoutId: Int? = null, callback: DialogCallback? = null): SkinDialog {
        // A null layoutId falls back to the common alert layout, but the ids tv_msg, rtv_confirm
        // and rcl_alert_bg are used whatever layout is given.
        val dialog = SkinDialog(context, layoutId ?: R.layout.middleware_dialog_common_alert, 0)
        dialog.setText(R.id.tv_msg, alertMsg)
        // The confirm click is wrapped together with the callback, the context and the dialog; a
        // null callback is passed through unchanged.
        dialog.setClick(R.id.rtv_confirm, TaggedCallback(callback, 2, context, dialog))
        dialog.setDismiss(DialogDismissListener(context, dialog))

        // Contexts that are not a BaseActivity, such as an application context, get the dialog
        // back without skin registration.
        val activity = context as? BaseActivity ?: return dialog
        SkinManager.registerSkinView(activity, SkinColorUpdater(dialog, dialog.dialog.findViewById<View>(R.id.rcl_alert_bg), emptyList(), 0))
        return dialog
    }

    /**
     * The entry point with defaults that most callers use: a null layoutId or callback takes the
     * default, and mask (which defaults were asked for) adds nothing beyond that.
     */
    @JvmOverloads
    @JvmStatic
    fun createAlertDialogWithDefaults(context: Context, alertMsg: String, @LayoutRes layoutId: Int? = null, callback: DialogCallback? = null, mask: Int = 0): SkinDialog =
        createAlertDialog(context, alertMsg, layoutId, callback)

    @JvmOverloads
    @JvmStatic
    fun createChooseDialog(context: Context, content: String, lCharSequence: String = "", rCharSequence: String = "",
                           rCallback: DialogCallback?, lCallback: DialogCallback? = null): SkinDialog {

        val dialog = SkinDialog(context, R.layout.middleware_dialog_common_choose, 0)
        dialog.setText(R.id.tv_msg, content)
        // An empty label leaves the button text from the layout in place.
        if (lCharSequence.isNotEmpty()) {
            dialog.setText(R.id.rtv_left, lCharSequence)
        }
        if (rCharSequence.isNotEmpty()) {
            dialog.setText(R.id.rtv_right, rCharSequence)
        }
        // The left button is wired with index 0 and the right with 1, and a null lCallback is
        // still wired.
        dialog.setClick(R.id.rtv_left,  DialogActionRunnable(lCallback, context, dialog, 0))
        dialog.setClick(R.id.rtv_right, DialogActionRunnable(rCallback, context, dialog, 1))
        dialog.setDismiss(DialogDismissListener2())

        val activity = context as? BaseActivity ?: return dialog
        SkinManager.registerSkinView(activity, DialogSkinColorBinder(dialog, dialog.dialog.findViewById<View>(R.id.rcl_dialog_bg), emptyList(), 0))
        return dialog
    }

    @JvmStatic
    fun createContentDialog(context: Context, title: String?, content: String): SkinDialog {
        // The title may be null, and neither the confirm button nor the dismiss listener receives
        // a callback from the caller.
        val dialog = SkinDialog(context, R.layout.middleware_dialog_common_content, 0)
        dialog.setText(R.id.tv_msg, title)
        dialog.setText(R.id.tv_content, content)
        dialog.setClick(R.id.rtv_confirm, MainBusinessMapper(context, dialog))
        dialog.setDismiss(ContextDismissListener(context, dialog))

        val activity = context as? BaseActivity ?: return dialog
        SkinManager.registerSkinView(activity, SkinColorUpdater(dialog, dialog.dialog.findViewById<View>(R.id.rcl_alert_bg), emptyList(), 0))
        return dialog
    }

    @JvmStatic
    fun createTwoButtonDialog(context: Context, content: String?, confirmText: String?, rCallback: DialogCallback?, lCallback: DialogCallback?): SkinDialog {
        val dialog = SkinDialog(context, R.layout.middleware_dialog_common_two_button, 0)
        dialog.setText(R.id.tv_dialog_content, content)
        val lId = R.id.tv_dialog_left_btn
        // The left button always reads the cancel string. The caller's lCallback goes to the
        // dismiss listener rather than to the left click, and this builder never registers with
        // SkinManager.
        dialog.setTextRes(lId, R.string.resource_cancel)
        val rId = R.id.tv_dialog_right_btn
        dialog.setText(rId, confirmText)
        dialog.setClick(rId, DialogActionRunnable(rCallback, context, dialog, 2))
        dialog.setClick(lId, MainBusinessMapper(context, dialog))
        dialog.setDismiss(DialogDismissCallback(lCallback, context, dialog))
        return dialog
    }

    @JvmOverloads
    @JvmStatic
    fun createLoadingDialog(context: Context, block: ((CommonDialog) -> Disposable)? = null): SkinDialog {
        val dialog = SkinDialog(context, R.layout.middleware_dialog_loading, 0)
        // Any SkinChangeListener qualifies here, not only BaseActivity. The skin target is the
        // window's decor view, which is null when the dialog has no window.
        val activity = context as? SkinChangeListener
        val skinDialog = dialog.dialog
        activity?.let {
            SkinManager.registerSkinView(activity, DialogSkinColorBinder(dialog, skinDialog.window?.decorView, emptyList(), 1))
        }
        // Both the underlying Android dialog and the wrapper are marked non-cancelable, so back
        // presses and outside touches do not close the loading state.
        skinDialog.setCancelable(false)
        dialog.setCancelable(false)
        val textView = skinDialog.findViewById<TextView>(R.id.tv_loading_tips)
        textView.text = ""
        if ("".isEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
        }
        // With no block, the dialog is returned without show or dismiss handlers and without a
        // disposable container.
        if (null == block) {
            return dialog
        }
        // The same container goes to the show listener together with block, and to the dismiss
        // listener. In a BaseActivity it is also added to destroyDisposables.
        val disposable = CompositeDisposable()
        skinDialog.setOnShowListener(DialogShowListener(disposable, block, dialog))

        dialog.setDismiss(DialogDismissListener(disposable))
        val baseActivity = context as? BaseActivity ?: return dialog
        baseActivity.destroyDisposables.addAll(disposable)
        return dialog
    }

    @JvmStatic fun refreshBrokerNames() {
        // 优先取缓存
        val brokerName = BaseApp.getPlainPrefs().getString("BROKER_NAME_DATA", "") ?: ""
        val brokerNameTimestamp = BaseApp.getPlainPrefs().getLong("BROKER_NAME_TIME", 0L)
        if (brokerName.isNotEmpty()) {
            // A parse failure is logged and treated like an absent cache, so corrupt data leads to
            // a refetch rather than an exception.
            val map = try {
                JsonHelper.gson.fromJson<Map<*, *>>(brokerName, object : TypeToken<Map<String, String>>() {}.type)
            } catch (e: JsonParseException) {
                Logs.facade.error("acme broker name data parse failed: $e")
                null
            }
            // 缓存 6 小时内有效
            if (null != map && map.isNotEmpty() &&
                System.currentTimeMillis() - brokerNameTimestamp < 21600000L) {
                return
            }
        }

        Logs.facade.info("start query broker name")
        // The request is subscribed on the io scheduler, so the caller returns at once, and
        // success and error go to the two handler objects.
        ApiProviders.api().queryBrokerName().flatMap(BrokerNameResponseMapper(2))
                .subscribeOn(Schedulers.io())
                .subscribe(RenvoNex(27), MarketStatusHandler(1))

    }
}
