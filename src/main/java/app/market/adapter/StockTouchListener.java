/*
 * Handles touches for two kinds of view, chosen by type. Type 0 treats controller as a
 * StockListAdapter: when the finger lifts, it negates the owning activity's page value (e.g. 3
 * becomes -3) and calls setLoadingState(false). Any other type treats controller as a
 * KeyboardEditText and shows the custom keyboard when the finger lifts, provided both of its flags
 * allow it.
 */
package app.market.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.asia.market.controller.MarketStockListActivity;
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText;
import com.symetor.asia.resource.widget.keyboard.KeyboardManager;
import com.symetor.asia.watchlist.helper.DividendErrorCallback;

public final class StockTouchListener implements View.OnTouchListener {
  public final int type;
  public final Object controller;

  public StockTouchListener(Object controller, int type) {
    this.type = type;
    this.controller = controller;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    MarketStockListActivity activity;
    switch (this.type) {
      case 0:
        StockListAdapter adapter = (StockListAdapter)this.controller;
        int action = event.getAction();
        DividendErrorCallback callback = adapter.watchList;
        if (action == MotionEvent.ACTION_UP && (callback != null)) {
          activity = (MarketStockListActivity)callback.target;
          activity.page *= -1;
          activity.setLoadingState(false);
        }
        // Returning true consumes the gesture from ACTION_DOWN onward, so the ACTION_UP is
        // delivered here.
        return true;
      default:
        KeyboardEditText keyboardEditText = (KeyboardEditText)this.controller;
        int finalAction = event.getAction();
        if (finalAction == MotionEvent.ACTION_UP) {
          boolean shouldShow = (keyboardEditText.allowKeyboard) && (keyboardEditText.useCustomKeyboard);
          if (shouldShow) {
            KeyboardManager.INSTANCE.showKeyboard((KeyboardEditText)v);
          }
        }
        // Returning false lets the text field's own touch handling continue.
        return false;
    }
  }
}
