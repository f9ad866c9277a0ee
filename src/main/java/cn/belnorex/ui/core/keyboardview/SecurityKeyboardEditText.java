/*
 * An edit text whose input connection is wrapped, so every key event passes through an override
 * before reaching the underlying connection. A released Enter key is handled inside that override
 * and is not forwarded. Focus changes go straight to the superclass, and getIKeyboardManger
 * returns null.
 */
package cn.belnorex.ui.core.keyboardview;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import keyboardmanager.IKeyboardManager;

public class SecurityKeyboardEditText extends AppCompatEditText {

  public static final int normalMode = 0;

  protected SecurityKeyboardEditText() {
    super(null);
  }

  @Override
  public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }

  @Nullable
  public IKeyboardManager getIKeyboardManger() {
    return null;
  }

  @SuppressWarnings("All")
  private void setShowSoftInputOnFocusWrapper(boolean show) {
    super.setShowSoftInputOnFocus(show);
  }

  @Override
  public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // The second argument marks the wrapper mutable, so its target connection can be replaced
    // later through setTarget.
    return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
      @Override
      public final boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && event.getAction() == KeyEvent.ACTION_UP) {
          int i = normalMode;
          throw null;
        }
        return super.sendKeyEvent(event);
      }
    };
  }
}
