/*
 * Opens the document behind a link on the info detail page. For a notice (infoType 2) it picks by
 * the item's file type: a PDF viewer, a download into the cache handed to ResultDispatcher, an
 * external viewer, a web page, or an unknown-type toast. For a report (infoType 3) it opens a PDF
 * viewer. The link is drawn in the given color with no underline.
 */
package com.symetor.asia.market.detail.news

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import app.market.callback.ResultDispatcher
import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.middleware.download.FileAccess
import com.symetor.asia.middleware.helper.FileTypeMapper
import com.symetor.asia.middleware.net.wrapper.NewsFileApi
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

/**
 * Link that opens the notice or report file of the detail page.
 */
class NoticeLinkSpan(
    val activity: InfoListDetailActivity,
    val linkColor: Int,
    val url: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val type = activity.infoType
        val url = this.url
        // notice
        if (type == 2) {
            val fileType = FileTypeMapper.getFileType(activity.itemInfo.type)
            Logs.facade.info(
                "InfoListDetailActivity open notice file, file type = %s", fileType
            )
            when (fileType) {
                FileTypeMapper.PDF -> {
                    // The notice title comes from resources, and the second title comes from the
                    // activity's secondTitle intent extra, which may be null.
                    RouteHelper.openPdf(
                        activity, Uri.parse(url).toString(), activity.getString(
                            R.string.resource_notice
                        ), null, activity.intent.getStringExtra(
                            "secondTitle"
                        ), null
                    )
                }
                FileTypeMapper.TXT, FileTypeMapper.DOC, FileTypeMapper.XLS -> {
                    // If parsing throws, the file name is taken from the whole url.
                    var filename: String? = url
                    try {
                        // lastPathSegment can return null, for example when the url has no path,
                        // and the elvis below then falls back to the whole url.
                        filename = Uri.parse(url).lastPathSegment
                    } catch (e: Exception) {
                        Logs.facade.error("fail to get name error = %s", e)
                    }
                    // The external cache is used only when external storage is mounted.
                    // externalCacheDir can still be null, and then the internal cacheDir is used
                    // below.
                    val cacheDir: File? =
                        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                            activity.externalCacheDir
                        } else {
                            null
                        }
                    // File.name drops any directory part. An empty, . or .. name is replaced by
                    // the decimal hash of the url, so the file always lands directly inside the
                    // chosen cache directory.
                    val safeName = File(filename ?: url).name
                        .takeUnless { it.isEmpty() || it == "." || it == ".." }
                        ?: url.hashCode().toString()
                    val filePath = File(cacheDir ?: activity.cacheDir, safeName).absolutePath
                    // InfoLoadHandler with 1 receives the subscription. Results reach
                    // ResultDispatcher on the main thread, and errors reach InfoLoadHandler with
                    // 2. DispatchRunnable type 0 hides the activity's state layout loading when
                    // the download ends or is disposed. Because doFinally comes before observeOn,
                    // it runs on the thread where the download ends.
                    val d = io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                        NewsFileApi.downloadNewsFile(FileAccess(url, filePath)),
                        InfoLoadHandler(activity, 1)
                    )
                        .doFinally(DispatchRunnable(activity, 0))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ResultDispatcher(activity, fileType, 2),
                            InfoLoadHandler(activity, 2)
                        )
                    // Kept in destroyDisposables along with the activity's other subscriptions.
                    activity.destroyDisposables.addAll(d)
                }
                FileTypeMapper.URL -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // If no app can view the url, the click does nothing.
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                    }
                }
                FileTypeMapper.HTML -> {
                    RouteHelper.openWebPage(url)
                }
                else -> {
                    ToastUtils.showToastRes(
                        R.string.resource_un_known_file_type,
                        activity
                    )
                }
            }
        }
        // report
        if (activity.infoType == 3) {
            // Checked separately from the notice branch. The report title comes from resources,
            // and no second title is passed.
            RouteHelper.openPdf(
                activity, Uri.parse(url).toString(), activity.getString(
                    R.string.resource_report
                ), null, null, null
            )
        }
    }

    /**
     * Draws the link in linkColor without an underline and does not call super.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = false
    }
}
