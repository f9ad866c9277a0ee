/*
 * Checks push handling and the message centre for a logged-in customer. The main screen registers
 * a message handler. A push handed to that handler must post one notification, and tapping it must
 * start the screen named in the message's link. The message centre web page then reads messages
 * through Jockey events. Its answers follow the server clock property: a message appears only once
 * the clock passes its time. Messages marked read stay read, and an older unread copy cannot undo
 * that.
 */
package com.symetor.asia.middleware.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import app.message.MessageBoxHelper;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.middleware.MiddlewareTestHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import com.symetor.asia.app.TestDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 41: a push message is shown as a notification, its tap opens the screen the message names, and a logged-in customer's message centre lists the server's messages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushNotificationTest {

    @Before
    public void device() {
        // Set before the device and server start, so the first fetch already sees this clock.
        System.setProperty("standin.clock", "2024-06-12T10:00:00"); // after S7000 (06-11 18:00), before S7001 (06-14 08:30)
        MiddlewareTestHelper.device();
    }

    @Test
    public void pushIsShownItsTapOpensTheNamedScreenAndTheMessageCentreListsTheServersMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging in comes before the main screen opens, so that screen fetches this customer's
        // messages.
        AccountTestBase.login("demo01", "Passw0rd!", null); // a logged-in customer's message centre
        Robolectric.buildActivity(MainActivity.class).setup();
        PushAgent agent = PushAgent.getInstance(app);
        // Allows up to 100 rounds of about 20 ms for the main screen to register its push handler,
        // running queued main-looper work each round.
        for (int i = 0; i < 100 && agent.getMessageHandler() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Empties the record of started screens, so the next started() call returns the one the
        // notification opens.
        while (TestDevice.started() != null) {
            // screens the main screen itself opened
        }

        // The custom string carries the link the tap opens, a realtime-news link with a title and
        // category.
        String custom = "{\"type\":\"1\",\"content\":{\"page\":\"1\","
                + "\"param\":{\"url\":\"ccba://realTimeNews?title=Flash&category=hk\"}}}";
        JSONObject body = new JSONObject().put("title", "Market news").put("text", "HSI closes higher")
                .put("ticker", "news").put("after_open", "go_custom").put("custom", custom);
        // Calls the registered handler directly, the same way a received push would be delivered.
        agent.getMessageHandler().handleMessage(app, new UMessage(new JSONObject().put("body", body)));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification, so the handler posts once for each message.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Market news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("HSI closes higher", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent plays the user's tap.
        notification.contentIntent.send();
        Intent screen = TestDevice.started();
        assertNotNull(screen);
        // The link's host picks the realtime news screen, and its title parameter becomes the
        // "title" extra.
        assertEquals("com.symetor.asia.information.realtime.RealTimeActivity", screen.getComponent().getClassName());
        assertEquals("Flash", screen.getStringExtra("title"));

        // The message centre (a web page) reads the messages the main screen fetched from the server.
        MessageBoxHelper.INSTANCE.openMessageBox();
        // openMessageBox only starts the web container; the screen is built from that intent.
        JockeyActivity box = Robolectric.buildActivity(JockeyActivity.class, TestDevice.started()).setup().get();
        WebView web = box.mWebView;
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("messages"));
        // Asks for the list the way the page does; the id 3 ties the answer to this event.
        String answer = page(web, 3, "getMessageInfoList", new JSONObject());
        assertTrue(answer, answer.startsWith("javascript:Jockey.triggerCallback(\"3\""));
        assertTrue(answer, answer.contains("\"title\":\"New version available\",\"subtitle\":\"S7000\""));
        assertTrue(answer, answer.contains("\"title\":\"Holiday trading arrangements\""));
        assertFalse(answer, answer.contains("S7001")); // dated after the clock
        // Cuts the JSON argument out of the callback script, from its first '{' to its last '}'.
        // It is kept to write back later.
        JSONObject older = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));

        // Once the clock passes its time, the next fetch brings S7001, the newer system message.
        System.setProperty("standin.clock", "2024-06-14T10:00:00");
        ConsumerSingleObserver<?> newer = MessageBoxHelper.INSTANCE.fetchMessages();
        // A ConsumerSingleObserver disposes itself once it has its result or error, so disposal
        // marks the end of the fetch.
        TestDevice.until(newer::isDisposed);
        answer = page(web, 4, "getMessageInfoList", new JSONObject());
        assertTrue(answer, answer.contains("\"title\":\"System maintenance\",\"subtitle\":\"S7001\""));

        // The page marks the messages read; they stay read, and the red dot off, over the next fetch a second later.
        JSONObject read = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        // Marks every listed message read, including the newer one.
        for (int i = 0; i < read.getJSONArray("messages").length(); i++) {
            read.getJSONArray("messages").getJSONObject(i).put("isRead", true);
        }
        page(web, 5, "updateMessageInfo", read);
        // A real sleep, not a looper idle; 1100 ms keeps the gap above a full second.
        Thread.sleep(1100);
        ConsumerSingleObserver<?> fetch = MessageBoxHelper.INSTANCE.fetchMessages();
        TestDevice.until(fetch::isDisposed);
        answer = page(web, 6, "getMessageInfoList", new JSONObject());
        // Both parts are needed: the newer message is still listed, and no message is unread.
        assertTrue(answer, answer.contains("\"subtitle\":\"S7001\"") && !answer.contains("\"isRead\":false"));
        assertEquals(Boolean.FALSE, MessageBoxHelper.INSTANCE.getRedDotState().getValue());

        // The page writes back its older, unread copy of the system message: the newer read S7001 stays.
        JSONObject oldSystem = older.getJSONArray("messages").getJSONObject(0);
        // The copy saved before the clock moved, whose first message is the older system message.
        assertEquals("S7000", oldSystem.getString("subtitle"));
        // Writes back only that older copy, still unread.
        page(web, 7, "updateMessageInfo", new JSONObject().put("messages", new JSONArray().put(oldSystem)));
        answer = page(web, 8, "getMessageInfoList", new JSONObject());
        // The newer read copy wins over the older unread one, so nothing turns unread and the dot
        // stays off.
        assertTrue(answer, answer.contains("\"subtitle\":\"S7001\"") && !answer.contains("\"isRead\":false"));
        assertEquals(Boolean.FALSE, MessageBoxHelper.INSTANCE.getRedDotState().getValue());
    }

    /** The message centre page sends a Jockey event; the page's last callback script. */
    private static String page(WebView web, int id, String type, JSONObject payload) throws Exception {
        // Builds the jockey URL the page would send, with the id in the path and the encoded JSON
        // message as the query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://event/" + id + "?" + Uri.encode(
                new JSONObject().put("id", id).put("type", type).put("payload", payload).toString()));
        // Runs the handler's posted work, so its callback has been evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last evaluated script is this event's callback, because each call idles before
        // returning.
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
