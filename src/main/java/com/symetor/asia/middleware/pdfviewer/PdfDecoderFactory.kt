package com.symetor.asia.middleware.pdfviewer

import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import unnamed.PdfPageRenderer

/**
 * Makes the region decoder that renders the PDF file of a PDFView page by page.
 */
class PdfDecoderFactory(private val pdfView: PDFView) : DecoderFactory<ImageRegionDecoder> {

    override fun make(): ImageRegionDecoder = PdfPageRenderer(pdfView, pdfView.file!!, pdfView.doubleTapZoomScale)
}
