/*
 * Starts the app from the launch intent that the PackageManager gives for the package, builds
 * SplashActivity from that intent and expects the latest dialog to be showing. It then draws the
 * splash window and the dialog's own window, centred, onto one ARGB bitmap and writes it to
 * target/start-screen.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.symetor.asia.app;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;

/**
 * The app's start as Android does it: the manifest's launcher activity, under the real CcbaApp.
 * Its screen goes to target/start-screen.png. This build is not signed with the app's certificate,
 * so the signature check shows its dialog and the start stops there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @Before
    public void device() {
        TestDevice.prepare();
    }

    @Test
    public void launcherShowsTheSignatureCheckDialog() throws IOException {
        StandInServer.start(StandInServer.DEFAULT_PORT);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The intent points at the manifest's launcher activity; the cast below assumes that
        // activity is SplashActivity.
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                SplashActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        View screen = splash.getWindow().getDecorView();
        // The bitmap takes the size of the decor view as laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        View box = dialog.getWindow().getDecorView();
        // The dialog lives in a window of its own, so it is drawn separately after being moved to
        // the centre. For example, a 1080-wide screen and a 900-wide box give a 90-pixel shift.
        canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
        box.draw(canvas);
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen is in " + png.getAbsolutePath());
    }
}
