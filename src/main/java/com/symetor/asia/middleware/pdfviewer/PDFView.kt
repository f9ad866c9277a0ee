package com.symetor.asia.middleware.pdfviewer

import android.content.Context
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

/**
 * The activity sets file before showing a page and reads its path back when it builds the URI.
 */
class PDFView(context: Context, attrs: AttributeSet) : SubsamplingScaleImageView(context, attrs) {

    var file: File? = null
    val doubleTapZoomScale = 8F

    init {
        setMinimumTileDpi(120)
        setMinimumScaleType(4)
    }

    /**
     * Asked by the PDF renderer for long documents. The served SubsamplingScaleImageView always
     * builds its base layer, so the wish is only kept here.
     */
    var hasBaseLayerTiles = true
        private set

    fun setHasBaseLayerTiles(hasBaseLayerTiles: Boolean) {
        this.hasBaseLayerTiles = hasBaseLayerTiles
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycle()
    }
}
