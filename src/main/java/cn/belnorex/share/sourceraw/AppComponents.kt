/*
 * Picks the share target from kind and starts it from the activity currently on top. The private
 * senders build the payload with the companion helpers shareText, shareUrl and withPicture. For
 * WhatsApp and Facebook, listenOnce subscribes the listener to the first matching result event
 * before the callback activity is started, so a result that activity posts already has a
 * subscriber waiting. The system share sheet is reported complete as soon as it is launched.
 */
package cn.belnorex.share.sourceraw

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import app.config.StoragePaths
import app.event2.EventBus
import app.util.AppDirectories
import cn.belnorex.share.core.AppActivityManager
import cn.belnorex.share.core.ShareListener
import cn.belnorex.share.core.TargetPlatform
import cn.belnorex.share.core.constant.SharePlatform
import cn.belnorex.share.core.exception.CustomWhatsAppClientNotExistException
import cn.belnorex.share.core.exception.IllegalShareParamsException
import cn.belnorex.share.core.exception.InitializationException
import cn.belnorex.share.sourceraw.sourceraw.facebook.FacebookCallbackActivity
import cn.belnorex.share.sourceraw.sourceraw.whatsapp.WhatsappCallbackActivity
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import errors.ClientErrorCode
import errors.NetworkErrorCode
import errors.ResultCode
import model.BaseItem
import model.CodedItem
import model.SubtitledItem
import model.TitledItem
import java.io.File
import java.io.FileOutputStream

/**
 * The share targets that need no SDK of their own, chosen by kind: 11 the phone's share sheet
 * (SharePlatform.EXPLORE), 13 WhatsApp, 18 Facebook (through the Facebook SDK's share dialog).
 * WhatsApp and Facebook run in their callback activities, which report the outcome on the
 * EventBus (code 0 done, 1 cancelled by the user, 2 failed); the listener hears of it once.
 */
class AppComponents(private val kind: Int) : TargetPlatform {

    /**
     * Any kind other than 13 or 18 falls back to the share sheet, so kind 11 and an unknown kind
     * such as 99 both go to EXPLORE.
     */
    override fun share(item: BaseItem, listener: ShareListener?) {
        val platform = when (kind) {
            13 -> SharePlatform.WHATSAPP
            18 -> SharePlatform.FACEBOOK
            else -> SharePlatform.EXPLORE
        }
        // The current activity is held behind a reference whose get() can return null. With no
        // live activity nothing can be started, and the error is reported as bad params for the
        // platform chosen above.
        val activity = AppActivityManager.instance.currentActivity?.get()
        if (activity == null) {
            listener?.onShareError(platform, IllegalShareParamsException())
            return
        }
        when (kind) {
            13 -> shareToWhatsApp(activity, item, listener)
            18 -> shareToFacebook(activity, item, listener)
            else -> shareBySystem(activity, item, listener)
        }
    }

    private fun shareBySystem(activity: Activity, item: BaseItem, listener: ShareListener?) {
        // onShareStart is called only on this path; the WhatsApp and Facebook paths report no
        // start.
        listener?.onShareStart(SharePlatform.EXPLORE)
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, item.title)
            .putExtra(Intent.EXTRA_TEXT, shareText(item))
        withPicture(activity, item, send)
        activity.startActivity(Intent.createChooser(send, item.title))
        // The share sheet tells nothing back, so handing over counts as done.
        listener?.onShareComplete(SharePlatform.EXPLORE, null)
    }

    private fun shareToWhatsApp(activity: Activity, item: BaseItem, listener: ShareListener?) {
        try {
            // Asking for the package info is the installed check. A missing WhatsApp throws
            // NameNotFoundException, which is reported before any intent is built.
            activity.packageManager.getPackageInfo(WHATSAPP_PACKAGE, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            listener?.onShareError(SharePlatform.WHATSAPP, CustomWhatsAppClientNotExistException())
            return
        }
        val send = Intent(Intent.ACTION_SEND)
            .setPackage(WHATSAPP_PACKAGE)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, shareText(item))
        withPicture(activity, item, send)
        // WhatsApp results arrive as NetworkErrorCode events. Subscribing before startActivity
        // means the callback activity's result cannot come before the subscription.
        listenOnce(NetworkErrorCode::class.java, SharePlatform.WHATSAPP, listener)
        // The send intent is not started here; it is handed to WhatsappCallbackActivity in the
        // whatsapp_params extra, and that activity launches it.
        activity.startActivity(
            Intent(activity, WhatsappCallbackActivity::class.java).putExtra("whatsapp_params", send)
        )
    }

    private fun shareToFacebook(activity: Activity, item: BaseItem, listener: ShareListener?) {
        if (!FacebookSdk.isInitialized()) {
            listener?.onShareError(SharePlatform.FACEBOOK, InitializationException())
            return
        }
        val url = shareUrl(item)
        val icon = item.icon
        // Facebook needs a link or a picture. For example, a CodedItem with an empty key and no
        // icon fails here.
        if (url.isNullOrEmpty() && icon == null) {
            listener?.onShareError(SharePlatform.FACEBOOK, IllegalShareParamsException())
            return
        }
        // A picture takes precedence over a link: with an icon, the link and texts are dropped.
        // Otherwise the quote is the subtitle, or the title when the subtitle is null (an empty
        // subtitle is still used).
        val content = if (icon != null) SharePhotoContent.Builder()
            .addPhoto(SharePhoto.Builder().setBitmap(icon).build())
            .build() else ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(url))
            .setQuote(item.subtitle ?: item.title)
            .build()
        // Facebook results are read as ClientErrorCode events, unlike WhatsApp's NetworkErrorCode.
        listenOnce(ClientErrorCode::class.java, SharePlatform.FACEBOOK, listener)
        activity.startActivity(
            Intent(activity, FacebookCallbackActivity::class.java).putExtra("facebook_params", content)
        )
    }

    /**
     * take(1) ends the subscription after the first event of this type. Code 0 completes with an
     * empty map, 1 cancels, and any other code reports result.error, or a generic Throwable naming
     * the platform. An error on the stream itself also goes to onShareError.
     */
    private fun <T : ResultCode> listenOnce(type: Class<T>, platform: SharePlatform, listener: ShareListener?) {
        EventBus.instance!!.subject.ofType(type).take(1).subscribe({ result ->
            when (result.code) {
                0 -> listener?.onShareComplete(platform, HashMap())
                1 -> listener?.onShareCancel(platform)
                else -> listener?.onShareError(platform, result.error ?: Throwable("share to $platform failed"))
            }
        }, { error -> listener?.onShareError(platform, error) })
    }

    companion object {
        private const val WHATSAPP_PACKAGE = "com.whatsapp"

        /** The item's picture, where it carries one, saved and handed over through the app's FileProvider. */
        private fun withPicture(activity: Activity, item: BaseItem, send: Intent) {
            val icon = item.icon ?: return
            // The picture is always written to share.jpg in the bitmap directory, so each share
            // overwrites the last one.
            val file = File(AppDirectories.getDirectory(activity, StoragePaths.bitmapPath), "share.jpg")
            // use closes the stream even when compress throws; the picture is saved as JPEG at
            // quality 80 of 100.
            FileOutputStream(file).use { icon.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            // The URI authority is the package name, so getUriForFile fails unless a FileProvider
            // with that authority is declared. The read grant lets the receiving app open the
            // file.
            send.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName, file))
        }

        /** The link the item carries, if any. */
        private fun shareUrl(item: BaseItem): String? = when (item) {
            is CodedItem -> item.key
            is TitledItem -> item.code
            is SubtitledItem -> item.detail
            else -> null
        }

        /** Title, text and link, one per line, leaving out the empty ones. */
        private fun shareText(item: BaseItem): String =
            listOf(item.title, item.subtitle, shareUrl(item)).filter { !it.isNullOrEmpty() }.joinToString("\n")
    }
}
