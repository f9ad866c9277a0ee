/*
 * Sets a system property that the local server's release check is expected to use, then starts the
 * server, launches MainActivity and polls the main looper until a dialog appears. The test then
 * checks the dialog's text and that a touch outside cannot cancel it. It also checks that its
 * button queues exactly one download of the server's address and leaves the dialog showing. The
 * property is cleared after each test.
 */
package dailyinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.R;
import com.symetor.asia.app.TestDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;

/** Job 45: MainActivity's upgrade check shows the prompt the server's release calls for. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradePromptTest {

    @Before
    public void device() {
        // The server publishes 5060 and no longer supports versions below 5059: the app (5058) must update.
        System.setProperty("standin.upgrade", "5060,5059");
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /**
     * System properties are JVM-wide, so clearing here keeps the upgrade setting from reaching
     * later tests in the same run.
     */
    @After
    public void release() {
        System.clearProperty("standin.upgrade");
    }

    /** The forced prompt can't be dismissed, and "update now" downloads the server's app address. */
    @Test
    public void serverBelowMinimumVersionForcesTheUpgrade() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = null;
        // Polls at most 250 times with 20 ms sleeps, about five seconds in all; each idle runs the
        // main-looper tasks queued so far, so a dialog posted from the check's result can appear.
        for (int i = 0; i < 250 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull("no upgrade prompt", dialog);
        assertEquals("Please update to the latest version",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog.findViewById(R.id.tv_dialog_btn).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every download, so the count of 1 means the click queued exactly
        // one.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals("http://127.0.0.1:8089/h5/download", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue("the forced prompt stays", dialog.isShowing());
        // Runs whatever the click posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
