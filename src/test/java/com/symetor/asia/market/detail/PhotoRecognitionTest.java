package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.model.StockItem;
import app.router.StockPageRouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.photorecognition.PhotoRecognitionActivity;
import com.symetor.asia.middleware.manager.WatchlistServiceHolder;
import com.symetor.asia.market.detail.photorecognition.RecognitionEntranceActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 24: a photo with a stock code, picked on the recognition entrance (deep link "photoRecognition"),
 * is read by the OCR stand-in (tesseract) and its stock is offered for import beside the photo's thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecognitionTest extends MarketTestSupport {

    @Test
    public void pickedPhotoOffersItsStock() throws InterruptedException, IOException {
        Intent entry = new StockPageRouter(2).resolve(RuntimeEnvironment.getApplication(), Map.of()).getIntents()[0];
        RecognitionEntranceActivity entrance = Robolectric.buildActivity(RecognitionEntranceActivity.class, entry).setup().get();
        assertEquals(entrance.getString(R.string.resource_choose_local_pic), ((TextView) entrance.findViewById(R.id.tv_choose_photo)).getText().toString());
        entrance.findViewById(R.id.tv_choose_photo).performClick();
        ShadowActivity shadow = shadowOf(entrance);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // The gallery answers with a photo of the text "00700.HK".
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("00700.HK"))));
        Intent recognize = shadow.getNextStartedActivityForResult().intent;
        SkinManager.INSTANCE.changeSkin(entrance, "_blue");
        PhotoRecognitionActivity page = Robolectric.buildActivity(PhotoRecognitionActivity.class, recognize).setup().get();
        // while it reads the photo, the screen draws the photo under its scanning frame and line
        TestDevice.drawn(page.findViewById(R.id.fl_image_container));

        // The result screen shows the photo (900 px wide) and offers the stock read from it, selected:
        // instruments.json's hk00700 Harbour Tech Holdings; the import button counts it.
        assertTrue(TestDevice.until(() -> page.getAdapter().getItemCount() > 0));
        assertEquals(900, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_thumbnail)).getDrawable()).getBitmap().getWidth());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Harbour Tech Holdings 00700 true", ((TextView) row.findViewById(R.id.actv_stock_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_stock_symbol)).getText() + " "
                + ((CheckBox) row.findViewById(R.id.cb_select_stock)).isChecked());
        assertEquals(page.getString(R.string.resource_import_selected_with_one_button) + "(1)",
                ((TextView) page.findViewById(R.id.tv_import_with_one_button)).getText().toString());
        // opened under Blue, its two buttons read on the screen
        TestDevice.draw(list);
        for (int id : new int[] {R.id.tv_upload_again, R.id.tv_import_with_one_button}) {
            assertTrue("result buttons unread under Blue", TestDevice.reads(list.getRootView(), page.findViewById(id)));
        }
        SkinManager.INSTANCE.changeSkin(page, "");

        // Importing it puts hk00700 in the watchlist store; both screens close with RESULT_OK.
        page.findViewById(R.id.tv_import_with_one_button).performClick();
        assertEquals("hk00700", WatchlistServiceHolder.watchlistService.getSelectedStocks().get(0).getStockMark());
        assertTrue(page.isFinishing());
        shadow.receiveResult(recognize, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void aStockAlreadyInAFullWatchlistImportsWithoutTheLimitDialog() throws InterruptedException, IOException {
        RuntimeEnvironment.getApplication(); // the app starts
        // The watchlist holds its 20 stocks, hk00700 among them.
        for (int i = 0; i < 20; i++) {
            String code = i == 0 ? "00700" : String.format("%05d", i);
            WatchlistServiceHolder.watchlistService.addStocks(false, new StockItem("hk" + code, "hk", code, "010104", null, null, null));
        }
        try {
            assertEquals(0, WatchlistServiceHolder.watchlistService.getStockCount());
            Intent entry = new StockPageRouter(2).resolve(RuntimeEnvironment.getApplication(), Map.of()).getIntents()[0];
            RecognitionEntranceActivity entrance = Robolectric.buildActivity(RecognitionEntranceActivity.class, entry).setup().get();
            entrance.findViewById(R.id.tv_choose_photo).performClick();
            ShadowActivity shadow = shadowOf(entrance);
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("00700.HK"))));
            PhotoRecognitionActivity page = Robolectric.buildActivity(PhotoRecognitionActivity.class,
                    shadow.getNextStartedActivityForResult().intent).setup().get();
            assertTrue(TestDevice.until(() -> page.getAdapter().getItemCount() > 0));

            // Importing the stock it already holds adds no stock: the screen closes, the list keeps its 20.
            TestDevice.tap(page.findViewById(R.id.tv_import_with_one_button));
            assertTrue("import of a held stock stopped by the watchlist limit", TestDevice.until(page::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            assertEquals(20, WatchlistServiceHolder.watchlistService.getSelectedStocks().size());
        } finally {
            WatchlistServiceHolder.watchlistService.clearStocks();
        }
    }

    /** A PNG of black text on white in the app's cache, as a photo picked from the gallery. */
    private static File photo(String text) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(110);
        canvas.drawText(text, 60, 160, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
