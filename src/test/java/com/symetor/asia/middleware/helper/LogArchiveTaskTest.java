/*
 * Checks log archiving and upload. Two rotated log files are written into the logger's directory.
 * LogArchiveTask merges them into one zip, reports the files it took through one reference and the
 * zip through another, and leaves a backup copy. The zip is then handed to ResultHandler, whose
 * Single must answer with an id from the app-log server.
 */
package com.symetor.asia.middleware.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.widget.AppLogger;
import com.symetor.asia.middleware.MiddlewareTestHelper;
import com.symetor.asia.network.model.mine.AppLogResp;
import io.reactivex.Single;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;
import com.symetor.asia.app.TestDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 45 (second half): the app's rotated logs are archived into one zip, which is uploaded to the app-log server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogArchiveTaskTest {

    @Before
    public void device() {
        // Prepares the device and starts the local server that receives the upload.
        MiddlewareTestHelper.device();
    }

    @Test
    public void rotatedLogsAreZippedAndUploaded() throws Exception {
        // With lazy loading on, this call creates the application, so the logger is set up before
        // its directory is read.
        RuntimeEnvironment.getApplication();
        File dir = new File(AppLogger.INSTANCE.getLogger().getDirectory());
        // The directory may not exist on a fresh device; the two log files below need it.
        dir.mkdirs();
        write(new File(dir, "ExampleLogs.log1"), "first line\n");
        write(new File(dir, "ExampleLogs.log2"), "second line\n");

        // The task reports the files it archived and the zip it wrote through these references,
        // and the assertions read both.
        AtomicReference<List<File>> archived = new AtomicReference<>();
        AtomicReference<File> zipRef = new AtomicReference<>();
        File zip = (File) new LogArchiveTask(archived, zipRef, 0).call();

        // Both rotated files are taken.
        assertEquals(2, archived.get().size());
        // The first log is left as a .bak1 file once archived.
        assertTrue(new File(dir, "ExampleLogs.bak1").exists());
        assertEquals(zip, zipRef.get());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            assertTrue(in.getNextEntry().getName().endsWith(".log"));
            // The one entry holds both logs joined in order, .log1 before .log2.
            assertEquals("first line\nsecond line\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // TestDevice.answer waits for the Single and returns its value, the server's reply to the
        // upload.
        AppLogResp resp = (AppLogResp) TestDevice.answer((Single<?>) new ResultHandler(4).apply(zip));
        // The id is also the failure message, so a wrong id is shown when the check fails.
        assertTrue(resp.getOid(), resp.getOid().startsWith("L"));
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
