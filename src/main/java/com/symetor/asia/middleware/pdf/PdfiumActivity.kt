/*
 * Shows a PDF named by intent extras in a zoomable tile view. onCreate reads the title, URL and
 * colors, derives a cache path from the URL hash, builds the toolbar and status layout, then calls
 * loadPdf. loadPdf opens the cached file at once when it exists; otherwise it downloads the file
 * through NewsFileApi and opens it on success. When the device is offline or the download fails,
 * the failed view appears, and its retry button reruns loadPdf. openPdf turns the local path into
 * a file URI for PDFView, and findViewCached remembers each view it finds, keyed by id.
 */
package com.symetor.asia.middleware.pdf

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.annotation.IdRes
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import cn.belnorex.utils.android.NetworkUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.download.FileAccess
import com.symetor.asia.middleware.net.wrapper.NewsFileApi
import com.symetor.asia.middleware.pdfviewer.PDFView
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.DoubleTitleMenu
import com.symetor.asia.resource.widget.IconMenuItem
import utils.PathUtils
import app.hex.StringUtils
import com.symetor.asia.base.skin.model.createSkinView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.symetor.asia.middleware.pdfviewer.PdfDecoderFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Registered with ARouter under this path so other modules can open the viewer by route string.
 */
@Route(path = "/middleware/PdfiumActivity")
class PdfiumActivity : BaseTranslucentActivity() {

    companion object {
        const val DEFAULT_INT = 0
    }

    private lateinit var mainTitle: String
    private lateinit var url: String
    private lateinit var doubleTitle: DoubleTitleMenu
    /**
     * Optional title color, subtitle and subtitle color, applied in onStart only when non-blank.
     */
    private var color: String? = null
    private var subTitle: String? = null
    private var subColor: String? = null
    /**
     * Pairs the remote URL with its local target path and is reused by the first load and every
     * retry.
     */
    lateinit var mFileAccess: FileAccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.middleware_activity_pdfium)
        // Missing extras become empty strings, so an absent URL reaches loadPdf as empty and only
        // logs an error there.
        mainTitle = intent.getStringExtra("pdf_name") ?: ""
        url = intent.getStringExtra("pdf_url") ?: ""
        color = intent.getStringExtra("color")
        subTitle = intent.getStringExtra("subTitle")
        subColor = intent.getStringExtra("subColor")
        // the local file name is the MD5 of the url, base64 encoded
        val bytes = url.toByteArray(Charset.defaultCharset())
        val digest = try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(bytes)
            messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
        // A 16-byte MD5 digest encodes to 22 characters without padding, so every name is 22
        // characters plus .pdf.
        val fileName = String(Base64.encode(digest, Base64.NO_PADDING or Base64.NO_WRAP)) + ".pdf"
        val downloadPath = PathUtils.join(File.separator, Environment.DIRECTORY_DOCUMENTS, "p004", fileName)
        // External cache is used only while external storage is mounted; otherwise, or when it
        // returns null, the path goes under the internal cache dir.
        val externalDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            externalCacheDir
        } else {
            null
        }
        val localPath = File(externalDir ?: cacheDir, downloadPath).absolutePath
        mFileAccess = FileAccess(url, localPath)
        val customToolbar = findViewCached<CustomToolbar>(R.id.ctb_pdf)
        // The first toolbar item acts as the back button, and its icon is registered with the skin
        // manager so theme changes swap the image.
        val iconMenuItem = customToolbar.addItem(IconMenuItem(this, 0)) as ImageButton
        iconMenuItem.setOnClickListener {
            onBackPressed()
        }
        SkinManager.registerSkinView(this, iconMenuItem.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
        doubleTitle = DoubleTitleMenu(this).apply {
            setTitleText(mainTitle)
        }
        customToolbar.addItem(doubleTitle)
        val failedLoadingEmptyLayout = findViewCached<FailedLoadingEmptyLayout>(R.id.flelLookOverPdf)
        val loadingView = LayoutInflater.from(this)
                .inflate(com.symetor.asia.resource.R.layout.resource_layout_status_loading, null)
        loadingView.setBackgroundResource(com.symetor.asia.resource.R.color.resource_color_00_00)
        failedLoadingEmptyLayout.setLoadingView(loadingView)
        failedLoadingEmptyLayout.setFailedView(StatusUiHelper.createFailedView(R.color.resource_color_ff, this))
        // Retry rebuilds nothing and simply reruns loadPdf with the same FileAccess.
        failedLoadingEmptyLayout.bindReloadClick(R.id.btn_retry) {
            loadPdf(mFileAccess)
        }
        loadPdf(mFileAccess)
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start; blank values are skipped so the DoubleTitleMenu keeps its
        // defaults.
        color?.run {
            if (trim().isNotEmpty()) {
                doubleTitle.setTitleTextColor(Color.parseColor(this))
            }
        }
        subTitle?.run {
            if (trim().isNotEmpty()) {
                doubleTitle.setStateText(this)
            }
        }
        subColor?.run {
            if (trim().isNotEmpty()) {
                doubleTitle.setStateTextColor(Color.parseColor(this))
            }
        }
    }

    fun loadPdf(fileAccess: FileAccess) {
        if (!TextUtils.isEmpty(fileAccess.fileUrl) && fileAccess.fileUrl.startsWith("http://")
                && fileAccess.fileUrl.contains("pdf", true)) {
            fileAccess.fileUrl = fileAccess.fileUrl.replaceFirst("http://", "https://")
        }
        val localPath = fileAccess.filePath
        // An existing local copy wins over the network, so a cached file opens even offline.
        if (localPath != null && File(localPath).exists()) {
            Logs.info("File exist, open directly")
            openPdf(fileAccess)
        } else if (TextUtils.isEmpty(fileAccess.fileUrl)) {
            Logs.error("Open Pdf failed, illegal uri")
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            Logs.info("downloadPdfFile")
            findViewCached<FailedLoadingEmptyLayout>(R.id.flelLookOverPdf).showLoading()
            // Added to destroyDisposables so the download subscription ends with the activity;
            // both callbacks run on the main thread because they touch views.
            destroyDisposables.add(
                    NewsFileApi.downloadNewsFile(fileAccess).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                openPdf(fileAccess)
                            }, {
                                findViewCached<FailedLoadingEmptyLayout>(R.id.flelLookOverPdf).showFailed()
                            })
            )
        } else {
            // Offline with no cached copy shows the failed view at once, leaving retry to the
            // user.
            findViewCached<FailedLoadingEmptyLayout>(R.id.flelLookOverPdf).showFailed()
        }
    }

    fun openPdf(fileAccess: FileAccess) {
        // Clears the loading or failed view so the PDF view beneath it becomes visible.
        findViewCached<FailedLoadingEmptyLayout>(R.id.flelLookOverPdf).removeAllViews()
        val pdfView: PDFView = findViewCached(R.id.pdfReaderView)
        pdfView.file = File(fileAccess.filePath)
        var uri: String? = pdfView.file!!.path
        if (uri == null) {
            throw NullPointerException("Uri must not be null")
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1)
            }
            uri = "file:///$uri"
        }
        val imageSource = ImageSource.uri(Uri.parse(uri))
        // The decoder factory is set before setImage so the new source is decoded by the PDF
        // decoder.
        pdfView.setRegionDecoderFactory(PdfDecoderFactory(pdfView))
        pdfView.setImage(imageSource)
    }

    /**
     * Only views that were found are stored, so an id with no view is looked up again on each
     * call.
     */
    private var viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(@IdRes id: Int): T {
        val view = viewCache[id]
        if (view == null) {
            val view1 = findViewById<View>(id)
            if (view1 != null) {
                viewCache[id] = view1
                return view1 as T
            }
        }
        return view as T
    }
}
