package cn.belnorex.share.sourceraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import cn.belnorex.share.sourceraw.sourceraw.whatsapp.WhatsappCallbackActivity;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhotoContent;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.R;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import com.symetor.asia.middleware.share.SharePanelDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;

/** Job 44: a web page shares a link or a picture to a chat app (WhatsApp) through the app's share module. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareContentTest {

    /**
     * Runs before each test, so every test finds the server up and WhatsApp installed.
     */
    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Only the package name is set; that is all the package manager needs to list it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    /** The page's shareContent hands WhatsApp a send intent with the title, text and link. */
    @Test
    public void pageSharesALinkToWhatsApp() throws InterruptedException {
        // This URL is both the page that opens and the link that is shared.
        String link = "http://127.0.0.1:8089/h5/news?id=1";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JockeyActivity.class).putExtra("web.url", link);
        JockeyActivity page = Robolectric.buildActivity(JockeyActivity.class, open).setup().get();
        WebView web = page.mWebView;
        // The payload's platform and kind pick the share path; here a webpage share to WhatsApp
        // with an empty thumb.
        String envelope = "{\"type\":\"shareContent\",\"payload\":{\"platform\":\"WhatsApp\",\"kind\":\"webpage\","
                + "\"title\":\"Results day\",\"description\":\"Profit up 12%\",\"thumb\":\"\",\"link\":\"" + link + "\"}}";
        // Calling the WebViewClient directly stands in for the page navigating to the URL;
        // Uri.encode keeps the JSON intact inside the query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://event/7?" + Uri.encode(envelope));

        // The app does not start WhatsApp here; it starts WhatsappCallbackActivity with the send
        // intent nested inside.
        Intent callback = TestDevice.started();
        assertNotNull("nothing handed on", callback);
        assertEquals(WhatsappCallbackActivity.class.getName(), callback.getComponent().getClassName());
        Intent send = callback.getParcelableExtra("whatsapp_params");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The text is the title, the description and the link, joined by newlines.
        assertEquals("Results day\nProfit up 12%\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));

        // the page's share panel: WhatsApp and Cancel read on the panel's own box, not on the page behind
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://event/9?" + Uri.encode("{\"type\":\"showSharePanel\",\"payload\":{}}"));
        // A one-element array lets the lambda keep the dialog it found.
        Dialog[] panel = new Dialog[1];
        // Waits until the latest dialog is the share panel and its list has laid out at least one
        // item.
        assertTrue(TestDevice.until(() -> (panel[0] = ShadowDialog.getLatestDialog()) instanceof SharePanelDialog
                && ((RecyclerView) panel[0].findViewById(R.id.rcv_share_items)).getChildCount() > 0));
        View box = panel[0].getWindow().getDecorView();
        RecyclerView items = box.findViewById(R.id.rcv_share_items);
        assertTrue(TestDevice.reads(box, items.getChildAt(0).findViewById(R.id.tv_share_name)));
        assertTrue(TestDevice.reads(box, box.findViewById(R.id.tv_cancel)));
    }

    /** The callback screen, recreated (the phone turned) while WhatsApp is open, does not start WhatsApp again. */
    @Test
    public void turnedCallbackScreenStartsWhatsAppOnce() {
        // Built by hand, the same kind of send intent the callback screen receives from a page
        // share.
        Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Results day");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WhatsappCallbackActivity.class)
                .putExtra("whatsapp_params", send);
        // setup takes the screen through create, start and resume, where it hands the send intent
        // on.
        ActivityController<WhatsappCallbackActivity> screen = Robolectric.buildActivity(WhatsappCallbackActivity.class, open).setup();
        Intent first = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.whatsapp", first == null ? null : first.getPackage());
        // recreate destroys the screen and builds a new one, as a rotation does.
        screen.recreate();
        // The first started intent was already taken off the queue, so anything here comes from
        // the recreated screen.
        Intent again = shadowOf(screen.get()).getNextStartedActivity();
        assertNull("WhatsApp started again: " + again, again);
    }

    /**
     * An image share hands its downloaded picture, not text alone, to the share sheet, WhatsApp and Facebook; to
     * Facebook before its SDK is set up (the app sets up WhatsApp alone), the page hears "fail" and nothing starts.
     */
    @Test
    public void pageSharesAnImage() throws InterruptedException, IOException {
        // A real 40 x 30 PNG in the cache directory; its path becomes the payload's thumb.
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JockeyActivity.class)
                .putExtra("web.url", "http://127.0.0.1:8089/h5/news?id=1");
        WebView web = Robolectric.buildActivity(JockeyActivity.class, open).setup().get().mWebView;
        // Order matters: the first Facebook pass runs before the SDK is set up, then the share
        // sheet, WhatsApp, and Facebook again once the SDK is ready.
        for (String platform : new String[] {"Facebook", "Explore", "WhatsApp", "Facebook"}) {
            String envelope = "{\"type\":\"shareContent\",\"payload\":{\"platform\":\"" + platform + "\",\"kind\":\"image\","
                    + "\"title\":\"Chart\",\"description\":\"\",\"thumb\":\"" + thumb.getAbsolutePath() + "\",\"link\":\"\"}}";
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://event/8?" + Uri.encode(envelope));
            // True only before sdkInitialize below; after it, every pass expects a started screen.
            if (!FacebookSdk.isInitialized()) {
                // The app answers the page through evaluated JavaScript, and a "fail" in it marks
                // the refused share.
                assertTrue(TestDevice.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("fail")));
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                // The application id and client token are set before sdkInitialize runs.
                FacebookSdk.setApplicationId("1");
                FacebookSdk.setClientToken("1");
                FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
                continue;
            }
            Intent started = TestDevice.started();
            assertNotNull(platform + ": nothing handed on", started);
            if (platform.equals("Facebook")) {
                // Facebook gets photo content under "facebook_params" rather than a send intent.
                assertTrue(started.getParcelableExtra("facebook_params") instanceof SharePhotoContent);
                continue;
            }
            // The share sheet (Explore) carries its send intent as EXTRA_INTENT; WhatsApp carries
            // it as "whatsapp_params".
            Intent send = started.getParcelableExtra(platform.equals("WhatsApp") ? "whatsapp_params" : Intent.EXTRA_INTENT);
            assertEquals(platform, "image/*", send.getType());
            Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // A content scheme means the picture goes out through a content URI rather than as the
            // raw file path.
            assertEquals(platform, "content", picture.getScheme());
        }
    }
}
