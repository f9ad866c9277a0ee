/*
 * Acts as a copy-link share target and gathers share-related helpers. share copies an item's link
 * to the clipboard and reports the result to the listener. The companion loads and keeps an RSA
 * public key from an asset chosen by environment. It also converts share items into WeChat SDK
 * media messages through toWxMessage and buildMediaMessage. Small utilities cover the keyboard,
 * image picking, URI and exception checks, and integer progressions. The only shared state is the
 * cached publicKey.
 */
package share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bumptech.glide.load.Key
import callback.ShareCallback
import cn.belnorex.logger.Logs
import cn.belnorex.share.core.AppActivityManager
import cn.belnorex.share.core.ShareListener
import cn.belnorex.share.core.TargetPlatform
import cn.belnorex.share.core.constant.SharePlatform
import cn.belnorex.share.core.exception.IllegalShareParamsException
import com.bumptech.glide.load.engine.cache.DiskCache
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.helper.MarketHelper
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import image.BitmapUtil
import model.BaseItem
import model.CodedItem
import model.EmptyItem
import model.LabeledItem
import model.PlainItem
import model.SubtitledItem
import model.TextShareParams
import model.TitledItem
import tracker.ShareTracker
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.cert.CertificateException
import java.security.spec.X509EncodedKeySpec

class ShareHelper : TargetPlatform, ShareCallback, ShareTracker {
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun get(key: Key): File? {
        return null
    }

    override fun put(key: Key, writer: DiskCache.Writer) {

    }

    override fun share(shareParams: BaseItem, listener: ShareListener?) {
        // The activity comes from AppActivityManager. If there is none, or the item is not a
        // CodedItem, the listener gets an IllegalShareParamsException and nothing is copied.
        val context = AppActivityManager.INSTANCE.currentActivity?.get()
        if (context == null || shareParams !is CodedItem) {
            listener?.onShareError(
                SharePlatform.COPY_LINK, IllegalShareParamsException()
            )
            return
        }

        val title = shareParams.title
        val url = shareParams.key
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is the item title and its text is the key; the completion map also
        // reports the key under url.
        clipboard.setPrimaryClip(ClipData.newPlainText(title, url))
        listener?.onShareComplete(SharePlatform.COPY_LINK, hashMapOf("url" to url) as HashMap<String, Any>)
    }

    companion object {
        /**
         * Filled by loadPublicKey. Once it is non-null, it is returned without reading the asset
         * again.
         */
        var publicKey: PublicKey? = null

        fun loadPublicKey(): PublicKey? {
            if (publicKey != null) return publicKey
            try {
                val inputStream: InputStream =
                    if (MarketHelper.isDevEnv() || MarketHelper.isUatEnv()) {
                        BaseApp.instance.applicationContext.assets.open("publickey2048")
                    } else {
                        BaseApp.instance.applicationContext.assets.open("publiclivekey2048")
                    }
                // The asset is read with a single read call into a buffer sized by available().
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                var keyStr = String(buffer, charset("utf-8"))
                // CRLF line ends become LF first, so the header string, which ends in a bare LF,
                // can match. Then the header and footer are removed and the rest is
                // Base64-decoded.
                keyStr = keyStr.replace("\r\n", "\n")
                val pemHeader = "-----BEGIN PUBLIC KEY-----\n"
                val pemFooter = "-----END PUBLIC KEY-----"
                keyStr = keyStr.replace(pemHeader, "")
                keyStr = keyStr.replace(pemFooter, "")
                val key = keyStr.toByteArray()
                val keyBytes = Base64.decode(key, Base64.NO_WRAP)
                // The decoded bytes are parsed as an X.509 SubjectPublicKeyInfo structure for an
                // RSA key.
                val keySpec = X509EncodedKeySpec(keyBytes)
                val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
                publicKey = keyFactory.generatePublic(keySpec)
            } catch (e: IOException) {
                Logs.error(
                    "create public key failed,error = " + e.message
                )
            }
            return publicKey
        }

        /**
         * Title and description are set only when the item's value is non-empty. A thumbnail is
         * added only when the item has an icon, compressed as PNG by BitmapUtil.
         */
        fun buildMediaMessage(media: WXMediaMessage.IMediaObject, params: BaseItem): WXMediaMessage {
            val msg = WXMediaMessage()
            WxMediaMessages.setMediaObject(msg, media)
            if (!params.title.isNullOrEmpty()) {
                msg.title = params.title
            }
            if (!params.subtitle.isNullOrEmpty()) {
                msg.description = params.subtitle
            }
            params.icon?.let { icon ->
                msg.thumbData = BitmapUtil.compressToSize(32768f, icon, Bitmap.CompressFormat.PNG)
            }
            return msg
        }


        fun toWxMessage(params: BaseItem): WXMediaMessage {
            // Branches are tested top to bottom and the first matching type wins. With no else
            // branch, the compiler accepts this only if the cases cover every BaseItem subtype.
            return when (params) {
                /**大文本分享*/
                is TextShareParams -> {
                    // Text shares put the subtitle into both the text object and the description,
                    // and set no thumbnail.
                    val textObject = WXTextObject(params.subtitle)
                    val msg = WXMediaMessage()
                    WxMediaMessages.setMediaObject(msg, textObject)
                    msg.description = params.subtitle
                    if (!params.title.isNullOrEmpty()) {
                        msg.title = params.title
                    }
                    msg
                }
                is PlainItem -> {
                    // A PlainItem gets an empty message with no media object.
                    WXMediaMessage()
                }
                is SubtitledItem -> {
                    val videoObject = WXVideoObject()
                    // The item's detail becomes the video URL.
                    videoObject.videoUrl = params.detail
                    buildMediaMessage(videoObject as WXMediaMessage.IMediaObject, params)
                }
                is CodedItem -> {
                    // CodedItem and TitledItem both become webpage shares. They differ only in
                    // which field supplies the URL: key here, code below.
                    buildMediaMessage(WXWebpageObject(params.key) as WXMediaMessage.IMediaObject, params)
                }
                is TitledItem -> {
                    buildMediaMessage(WXWebpageObject(params.code) as WXMediaMessage.IMediaObject, params)
                }
                is EmptyItem -> {
                    // The mini-program object is sent with type 0 and a null user name and path.
                    val appBrand = WXMiniProgramObject()
                    appBrand.miniprogramType = 0
                    appBrand.userName = null
                    appBrand.path = null
                    buildMediaMessage(appBrand as WXMediaMessage.IMediaObject, params)
                }
                is LabeledItem -> {
                    // The same icon supplies both the full image and the compressed thumbnail.
                    val imageObject = WXImageObject(params.icon)
                    val msg = WXMediaMessage()
                    WxMediaMessages.setMediaObject(msg, imageObject)
                    msg.thumbData = BitmapUtil.compressToSize(32768f, params.icon, Bitmap.CompressFormat.PNG)
                    if (!params.title.isNullOrEmpty()) {
                        msg.title = params.title
                    }
                    if (!params.subtitle.isNullOrEmpty()) {
                        msg.description = params.subtitle
                    }
                    msg
                }
            }
        }


        /**
         * 隐藏键盘
         */
        @JvmStatic
        fun hideKeyboard(context: Context?, view: View?) {
            val serviceName = Context.INPUT_METHOD_SERVICE
            // There is no service lookup without a context. With a null context or view, the call
            // does nothing.
            val imm =
                if (context == null || TextUtils.isEmpty(serviceName)) null else context.getSystemService(
                    serviceName
                ) as InputMethodManager?
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        fun pickImage(activity: Activity, id: Int) {
            // Opens the system content picker filtered to image MIME types. The pick comes back in
            // the activity's onActivityResult with id as the request code.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "image/*"
            activity.startActivityForResult(intent, id)
        }

        /**
         * 判断图片的uri是否是media库那的
         */
        fun isMediaUri(uri: Uri?): Boolean {
            // True only for content URIs whose authority is exactly media; a null URI gives false.
            return "content" == uri?.scheme && "media" == uri.authority
        }

        /**
         * 判断异常或其原因链中是否包含证书异常
         * 是返回true ，否返回false
         */
        fun isCertificateError(e: Throwable?): Boolean {
            // Walks the cause chain recursively until a CertificateException is found or a null
            // cause ends the walk.
            return (e is CertificateException || e?.cause?.let(ShareHelper.Companion::isCertificateError) == true)
        }

        /**
         * Replaces the size of the step but keeps the receiver's direction. (1..10) step 3 gives
         * 1, 4, 7, 10, and (10 downTo 1) step 3 gives 10, 7, 4, 1. A zero or negative step throws.
         */
        infix fun IntProgression.step(step: Int): IntProgression {
            if (step <= 0)
                throw IllegalArgumentException("Step must be positive, was: $step.")

            val first: Int = this.first
            val last: Int = this.last
            val step = if (this.step > 0) step else -step

            return IntProgression.fromClosedRange(first, last, step)
        }

        infix fun Int.until(to: Int): IntRange {
            // Guards the subtraction below, since to - 1 at Int.MIN_VALUE would wrap to
            // Int.MAX_VALUE. Minus binds tighter than .., so 0 until 3 is 0..2.
            if (to <= Int.MIN_VALUE) return IntRange.EMPTY
            return this .. to - 1
        }
    }
}
