package cn.belnorex.share.sourceraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import cn.belnorex.share.sourceraw.sourceraw.whatsapp.WhatsappCallbackActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 44: a web page shares a link to a chat app (WhatsApp) through the app's share module. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareContentTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    /** The page's shareContent hands WhatsApp a send intent with the title, text and link. */
    @Test
    public void pageSharesALinkToWhatsApp() throws InterruptedException {
        String link = "http://127.0.0.1:8089/h5/news?id=1";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JockeyActivity.class).putExtra("web.url", link);
        JockeyActivity page = Robolectric.buildActivity(JockeyActivity.class, open).setup().get();
        WebView web = page.mWebView;
        String envelope = "{\"type\":\"shareContent\",\"payload\":{\"platform\":\"WhatsApp\",\"kind\":\"webpage\","
                + "\"title\":\"Results day\",\"description\":\"Profit up 12%\",\"thumb\":\"\",\"link\":\"" + link + "\"}}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://event/7?" + Uri.encode(envelope));

        Intent callback = TestDevice.started();
        assertNotNull("nothing handed on", callback);
        assertEquals(WhatsappCallbackActivity.class.getName(), callback.getComponent().getClassName());
        Intent send = callback.getParcelableExtra("whatsapp_params");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Results day\nProfit up 12%\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
