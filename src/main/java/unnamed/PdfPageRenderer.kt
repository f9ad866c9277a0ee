/*
 * Serves a PDF file to a tiled image view as one tall image, with the pages stacked top to bottom
 * and each sized like page 0. init opens the file and page 0, stores its size times scale, and
 * reports a total height of that page height times the page count. It also tunes the PDFView by
 * page count. decodeRegion finds which pages a requested rectangle overlaps and renders them into
 * a single bitmap, locking the shared PdfRenderer for each page. recycle closes the renderer and
 * descriptor and zeroes the sizes.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.symetor.asia.middleware.pdfviewer.PDFView
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import java.io.File
import kotlin.math.ceil
import kotlin.math.floor

internal class PdfPageRenderer(
    private val pdfView: PDFView,
    private val file: File,
    private val scale: Float
) : ImageRegionDecoder {

    /**
     * Scaled pixel size of page 0; pageHeight is the vertical stride used to find every page in
     * decodeRegion.
     */
    private var pageWidth: Int = 0
    private var pageHeight: Int = 0
    private lateinit var renderer: PdfRenderer
    private lateinit var descriptor: ParcelFileDescriptor

    /**
     * Must only follow init, since renderer and descriptor are set there. Zeroed sizes
     * make isReady false again.
     */
    override fun recycle() {
        // The isInitialized checks let this run without throwing even when init never finished.
        if (::renderer.isInitialized) renderer.close()
        if (::descriptor.isInitialized) descriptor.close()
        pageWidth = 0
        pageHeight = 0
    }

    override fun init(context: Context, uri: Uri): Point {
        val fd =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

        // If the renderer cannot be built, the descriptor is closed before rethrowing so it is not
        // left open.
        val pdf = try {
            PdfRenderer(fd)
        } catch (e: Exception) {
            fd.close()
            throw e
        }
        // On failure both the renderer and the descriptor are closed, since neither has been
        // stored in a field yet.
        val page = try {
            pdf.openPage(0)
        } catch (e: Exception) {
            pdf.close()
            fd.close()
            throw e
        }
        descriptor = fd
        renderer = pdf
        // Example: a page 595 units wide at scale 2 gives pageWidth 1190; toInt truncates any
        // fraction.
        pageWidth = (page.width * scale).toInt()
        pageHeight = (page.height * scale).toInt()
        //分页超过15页，不使用baseLayerTiles

        val pageNum = renderer.pageCount
        if (pageNum > 15) {
            pdfView.setHasBaseLayerTiles(false)
        } else if (renderer.pageCount == 1) {
            pdfView.setMinimumScaleType(1)
        }
        page.close()
        // Example: pageHeight 1000 with 3 pages reports a 1190 x 3000 image.
        return Point(pageWidth, pageHeight * renderer.pageCount)
    }

    override fun decodeRegion(rect: Rect, sampleSize: Int): Bitmap {

        // which page would the current region start and end

        val containingPageStart: Int = floor(rect.top.toDouble() / pageHeight.toDouble()).toInt()
        // Example with pageHeight 1000: top 1500 and bottom 2500 give pages 1 to 2, while bottom
        // exactly 2000 gives ceil(2.0) - 1 = 1, so no extra page is opened.
        val containingPageEnd: Int = ceil(rect.bottom.toDouble() / pageHeight.toDouble()).toInt() - 1

        // the final bitmap for showing
        val finalBitmap = Bitmap.createBitmap(
            rect.width() / sampleSize,
            rect.height() / sampleSize, Bitmap.Config.ARGB_8888)
        val finalCanvas = Canvas(finalBitmap)

        //setup a background color, otherwise it's black
        finalCanvas.drawColor(Color.WHITE)
        // put the bitmap at where it should be
        finalCanvas.drawBitmap(finalBitmap, 0f, 0f, null)
        //check the page for each
        var currentPage: Int = containingPageStart
        // Counts the pages drawn so far; each one is pushed down by one page height relative to
        // the first.
        var index = 0
        while (currentPage <= containingPageEnd) {
            // Serialises page opening across threads that decode regions at the same time on the
            // one renderer.
            synchronized(renderer) {
                val page = renderer.openPage(currentPage)
                // setup the ratio for each page
                val matrix = Matrix()
                // resize the bitmap
                matrix.setScale(scale / sampleSize, scale / sampleSize)
                val startOffset = (-rect.left / sampleSize).toFloat()
                val top = rect.top
                val startPageTop = pageHeight * containingPageStart
                // x shifts the region's left edge to 0. For y, with pageHeight 1000, sampleSize 2
                // and top 1500: startPageTop is 1000, so page 1 lands at 0 - 250 = -250 and page 2
                // at 500 - 250 = 250.
                matrix.postTranslate(
                    startOffset, pageHeight / sampleSize.toFloat() * index
                            - ((top - startPageTop) / sampleSize).toFloat()
                )
                // Each page draws over the same bitmap at its own offset, and the white fill shows
                // wherever no page covers it.
                page.render(finalBitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                page.close()
            }

            index++
            currentPage++
        }
        return finalBitmap
    }

    override fun isReady(): Boolean {

        // Stays false until init has stored a non-zero scaled size.
        return pageWidth > 0 && pageHeight > 0
    }
}
