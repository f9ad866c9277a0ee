/*
 * Checks PDF preview from a web page. A previewDocument bridge message routes to the PDF screen
 * with the title. That screen downloads the file from the local server and lays out its pages.
 * Pdfium is native, so a shadow of PdfProcessor takes its place and is fed by the shadow's create
 * step, which parses page sizes and content streams from the plain PDF text. The later page-count,
 * size and render calls then read those lists. The test finally draws the view into a bitmap and
 * samples one pixel inside the coloured band and one outside it.
 */
package com.symetor.asia.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import com.symetor.asia.middleware.pdf.PdfiumActivity;
import com.symetor.asia.middleware.pdfviewer.PDFView;
import com.symetor.asia.middleware.router.internal.RouteManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 39: a web page asks to preview a PDF; the PDF screen downloads it from the server and shows its pages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PdfiumTest.ShadowPdfProcessor.class)
public class PdfiumTest {

    @Before
    public void device() {
        // Prepares the device and starts the local server that serves the PDF.
        MiddlewareTestHelper.device();
    }

    @Test
    public void previewedDocumentIsDownloadedAndItsPagesShown() throws Exception {
        RouteManager.openWebPage(RuntimeEnvironment.getApplication(), "https://m.example.com/ipo/list");
        JockeyActivity web = Robolectric.buildActivity(JockeyActivity.class, TestDevice.started()).setup().get();
        // The pages=2 query asks the server for a two-page file, which matches the two stacked
        // pages checked below.
        String url = "http://127.0.0.1:8089/h5/files/prospectus?pages=2";
        WebView webView = web.mWebView;
        // The payload nests the title in an object, and the route hands its inner string on as
        // pdf_name.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jockey://event/3?" + Uri.encode(
                "{\"id\":3,\"type\":\"previewDocument\",\"payload\":{\"url\":\"" + url + "\",\"title\":{\"title\":\"Prospectus\"}}}"));
        Intent route = TestDevice.started();
        assertEquals("Prospectus", route.getStringExtra("pdf_name"));

        PdfiumActivity page = Robolectric.buildActivity(PdfiumActivity.class, route).setup().get();
        PDFView view = page.findViewById(R.id.pdfReaderView);
        // Waits until the view knows a source width, which it only has after the file is
        // downloaded and opened.
        assertTrue("document opened", TestDevice.until(() -> view.getSWidth() > 0));
        File file = new File(page.mFileAccess.getFilePath());
        // ISO-8859-1 maps each byte to one char, so the file's header can be compared as text
        // whatever bytes follow.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // Two pages of 200 x 120 points, drawn at 8x and stacked.
        assertEquals(1600, view.getSWidth());
        // Two pages of 120 points each, scaled by 8, stack to 2 × 960 = 1920, while the width
        // stays 200 × 8 = 1600.
        assertEquals(1920, view.getSHeight());

        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Page tiles are rendered in the background, so drawing is repeated until the view reports
        // its images are loaded.
        assertTrue("pages rendered", TestDevice.until(() -> {
            view.draw(new Canvas(screen));
            return view.isImageLoaded();
        }));
        // Draws once more after the images are loaded, so the bitmap holds the rendered pages and
        // not a half-drawn frame.
        view.draw(new Canvas(screen));
        // The upper half of page 1 is its blue band; below it the page is white.
        PointF band = view.sourceToViewCoord(800, 240);
        // Source point (800, 240) lies in the top 480 rows, the upper half of page 1's 960 rows.
        // Point (1200, 600) lies below that half but still on page 1.
        PointF below = view.sourceToViewCoord(1200, 600);
        assertEquals(Color.rgb(41, 115, 209), screen.getPixel((int) band.x, (int) band.y));
        assertEquals(Color.WHITE, screen.getPixel((int) below.x, (int) below.y));
    }

    /** Stands in for pdfium (native, absent from the JVM): reads page sizes and filled rectangles of a plain PDF. */
    @Implements(PdfProcessor.class)
    public static class ShadowPdfProcessor {
        /**
         * One width and height pair for each page, in file order; getNumPages and the size getters
         * read from this list.
         */
        private final List<float[]> boxes = new ArrayList<>();
        /**
         * Each page's raw content stream, indexed like boxes; it stays empty when no stream is
         * found.
         */
        private final List<String> contents = new ArrayList<>();

        /**
         * Replaces the native constructor, so no native library is needed.
         */
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void create(ParcelFileDescriptor input, android.graphics.pdf.LoadParams params) throws IOException {
            String pdf;
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                // ISO-8859-1 turns every byte into exactly one char, so binary stream bytes cannot
                // break the text the regexes run over.
                pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            // "\b" after "Page" rules out "/Pages", so the page-tree node is skipped. "[^>]*?"
            // keeps the match inside one dictionary. The groups are the width, the height and the
            // number of the content object.
            Matcher page = Pattern.compile("/Type /Page\\b[^>]*?/MediaBox \\[0 0 (\\d+) (\\d+)\\] /Contents (\\d+) 0 R").matcher(pdf);
            while (page.find()) {
                boxes.add(new float[] {Float.parseFloat(page.group(1)), Float.parseFloat(page.group(2))});
                // "\b" before the number stops object 3 from matching inside "13 0 obj". DOTALL
                // lets the lazy match cross lines up to the first endstream.
                Matcher stream = Pattern.compile("\\b" + page.group(3) + " 0 obj.*?stream\\n(.*?)\\nendstream", Pattern.DOTALL).matcher(pdf);
                contents.add(stream.find() ? stream.group(1) : "");
            }
            // A file with no page dictionary fails here, the way the real processor rejects a
            // non-PDF.
            if (boxes.isEmpty()) {
                // The screen's open step sees this exception the same way it would see one from
                // pdfium.
                throw new IOException("file not in a supported document format");
            }
        }

        @Implementation
        protected int getNumPages() {
            return boxes.size();
        }

        @Implementation
        protected int getPageWidth(int index) {
            // The float sizes are cut to whole points; the PDF gives them as integers in the first
            // place.
            return (int) boxes.get(index)[0];
        }

        @Implementation
        protected int getPageHeight(int index) {
            return (int) boxes.get(index)[1];
        }

        /**
         * Nothing native is held, so retaining, releasing and destroying pages have nothing to do.
         */
        @Implementation
        protected void retainPage(int index) {
        }

        @Implementation
        protected void releasePage(int index) {
        }

        @Implementation
        protected void ensurePdfDestroyed() {
        }

        @Implementation
        protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean b) {
            Canvas canvas = new Canvas(bitmap);
            if (clip != null) {
                // Limits drawing to the tile being rendered, so only the requested part of the
                // bitmap changes.
                canvas.clipRect(clip);
            }
            // The view's transform maps page points to bitmap pixels, for example the 8× scale
            // behind the 1600-pixel width.
            canvas.concat(transform);
            // PDF y grows upward from the bottom, so the page height is needed to flip each
            // rectangle.
            float height = boxes.get(index)[1];
            Paint paint = new Paint();
            // Matches the PDF operators "r g b rg" (set the fill colour) followed by "x y w h re
            // f" (fill a rectangle). Any other drawing in the stream is ignored.
            Matcher fill = Pattern.compile("([\\d.]+) ([\\d.]+) ([\\d.]+) rg ([\\d.]+) ([\\d.]+) ([\\d.]+) ([\\d.]+) re f")
                    .matcher(contents.get(index));
            while (fill.find()) {
                float[] v = new float[7];
                for (int i = 0; i < 7; i++) {
                    v[i] = Float.parseFloat(fill.group(i + 1));
                }
                // PDF colour parts run from 0 to 1, so each is scaled to 0–255 and rounded.
                paint.setColor(Color.rgb(Math.round(v[0] * 255), Math.round(v[1] * 255), Math.round(v[2] * 255)));
                // The rectangle is flipped into canvas coordinates. For example, y 60 and height
                // 60 on a 120-high page give top 0 and bottom 60, the page's upper half.
                canvas.drawRect(v[3], height - v[4] - v[6], v[3] + v[5], height - v[4], paint);
            }
        }
    }
}
