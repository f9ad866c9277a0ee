/*
 * An edit text that, when its custom-keyboard flag is on and a controller is set, hides the system
 * input method on focus and shows the controller's keyboard instead. On focus gain it points the
 * controller's keyboard view at this field with a new input connection, then shows the keyboard.
 * On focus loss it hides the keyboard if autoClose is set. Releasing a tap on a field that already
 * has focus shows the keyboard again.
 */
package cn.belnorex.ui.core.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import cn.belnorex.ui.core.R;

public class CustomKeyboardEditText extends AppCompatEditText {

  public boolean customKeyboardEnabled;
  public boolean autoClose;
  public DialogWrapper keyboardController;

  public CustomKeyboardEditText(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    customKeyboardEnabled = true;
    autoClose = true;
    readAttributes(context, attrs);
  }

  public CustomKeyboardEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public final void readAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboardEditText);
    // Type value 0, which is also the default when the attribute is absent, selects the custom
    // keyboard; any other value turns it off.
    customKeyboardEnabled =
        typedArray.getInt(R.styleable.CustomKeyboardEditText_uiCoreKeyboardType, 0)
            == 0;
    autoClose = typedArray.getBoolean(R.styleable.CustomKeyboardEditText_uiCoreKeyboardAutoClose, true);
    typedArray.recycle();
  }

  @Override
  public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    // With the flag off or no controller set, focus changes behave as in a plain edit text.
    if (!customKeyboardEnabled || keyboardController == null) return;
    if (focused) {
      InputMethodManager manager =
          ((InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
      // The system keyboard is hidden first so it does not appear alongside the custom one.
      manager.hideSoftInputFromWindow(getWindowToken(), 0);
      CustomKeyboardView customKeyboardView = keyboardController.keyboardView;
      // Rebinds only when getBindView reports a different view, so focusing the same field again
      // keeps the existing connection.
      if (customKeyboardView.getBindView() != this) {
        customKeyboardView.editText = this;
        // The connection is built from a blank EditorInfo.
        customKeyboardView.inputConnection = onCreateInputConnection(new EditorInfo());
      }
      keyboardController.show();
    } else {
      if (autoClose) {
        keyboardController.hide();
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (customKeyboardEnabled
        && keyboardController != null
        && event.getAction() == MotionEvent.ACTION_UP
        && isFocused()) {
      keyboardController.show();
    }
    // Always passes the event on to the superclass, so normal cursor and selection handling still
    // run and its return value is kept.
    return super.onTouchEvent(event);
  }

  @SuppressWarnings("All")
  public void setShowSoftInputOnFocusWrapper(boolean show) {
    super.setShowSoftInputOnFocus(show);
  }
}
