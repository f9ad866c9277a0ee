package com.symetor.asia.middleware.pdfviewer

import android.content.Context
import android.util.AttributeSet
import c5.c
import java.io.File

/**
 * The activity sets file before showing a page and reads its path back when it builds the URI.
 */
class PDFView(context: Context, attrs: AttributeSet) : c(context, attrs) {

    var file: File? = null
    val doubleTapZoomScale = 8F

    init {
        setMinimumTileDpi(120)
        setMinimumScaleType(4)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        u(true)
        i0 = null
        j0 = null
        k0 = null
        l0 = null
    }
}
