package com.symetor.asia.resource.widget.keyboard;

import app.listener.SwitchTouchListener;
import app.market.adapter.StockTouchListener;
import dailyinfo.DailyInfoCallback;
import share.ShareHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.symetor.asia.resource.R;

/**
 *
 * How to use?
 * 1、if you want to use this keyboard to fill in, you need to replace the EditText in your xml layout with this KeyboardEditText.
 */
public class KeyboardEditText extends AppCompatEditText {
    public static final int DEFAULT_KEYBOARD_TYPE = 0;

    //Initialize the internal InputConnection to intercept KeyEvent
    public BaseInputConnection cachedInputConnection;
    //Intercepts key events sent by the keyboard
    public KeyEventInterceptor keyInterceptor;
    public boolean useCustomKeyboard = true;
    public boolean showDone = true;
    public boolean allowKeyboard = true;
    public View.OnTouchListener touchListener;

    @SuppressLint("ClickableViewAccessibility")
    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, attributes and listeners are skipped, so the fields keep
        // their defaults: custom keyboard, done key shown, keyboard allowed.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeyboardEditText);

        // Whether the done key of the keyboard is shown
        showDone = ta.getBoolean(R.styleable.KeyboardEditText_showDone, true);
        // Allow keyboard
        allowKeyboard = ta.getBoolean(R.styleable.KeyboardEditText_allowKeyboard, true);
        //  Keyboard type: the default type uses the custom keyboard
        int keyboardType = ta.getInt(R.styleable.KeyboardEditText_keyboardTypes, DEFAULT_KEYBOARD_TYPE);
        // Any keyboardTypes value other than 0 turns the custom keyboard off and falls back to the
        // system soft input.
        useCustomKeyboard = keyboardType == DEFAULT_KEYBOARD_TYPE;

        ta.recycle();

        if (!allowKeyboard) {
            //Cannot use keyboard
            setShowSoftInputOnFocus(false);
            ShareHelper.hideKeyboard(getContext(), this);
            // No Activity is passed, so a keypad dialog showing for any Activity is closed.
            KeyboardManager.INSTANCE.finishKeyboardConnection();
        } else {
            // The system soft keyboard is only shown when the custom keyboard is not used
            setShowSoftInputOnFocus(!useCustomKeyboard);
        }

        // This is the first touch listener, so setOnTouchListener stores it as is. Listeners set
        // later are wrapped.
        setOnTouchListener(new StockTouchListener(this, 1));

        setKeyEventInterceptor(new DailyInfoCallback(this, 7));
    }

    public InputConnection getInputConnection() {
        // The connection is created once and reused, so the keypad and onCreateInputConnection
        // share the same instance.
        if (cachedInputConnection == null) {
            cachedInputConnection = new BaseInputConnection(this, true) {
                @Override
                public final boolean sendKeyEvent(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyInterceptor != null) {
                            int keyCode = event.getKeyCode();
                            // This relies on the interceptor being a DailyInfoCallback whose
                            // target is a KeyboardEditText. Any other KeyEventInterceptor throws
                            // ClassCastException here.
                            TextView editText = (KeyboardEditText) ((DailyInfoCallback) keyInterceptor).target;
                            // Code of the "00" key of the custom keyboard
                            if (keyCode == 1234) {
                                // 1234 is the code SuperKeyboard gives the special key in mode
                                // 256. The text goes in at the selection start without replacing a
                                // selection. Returning false keeps the key from reaching the
                                // default handling.
                                editText.getEditableText().insert(editText.getSelectionStart(), "00");
                                return false;
                            }
                        }
                    }

                    // Key-up events and all other keys use the default BaseInputConnection
                    // handling.
                    if (super.sendKeyEvent(event)) {
                        return true;
                    }
                    return false;
                }
            };
        }
        return cachedInputConnection;
    }

    @Nullable
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = null;
        // useCustomKeyboard is fixed in the constructor, so later connections follow the same
        // path.
        if (useCustomKeyboard) {
            // Key events of the custom keyboard go through the internal InputConnection
            inputConnection = getInputConnection();
        } else {
            inputConnection = super.onCreateInputConnection(outAttrs);
        }
        return inputConnection;
    }

    public void setKeyEventInterceptor(KeyEventInterceptor interceptor) {
        keyInterceptor = interceptor;
    }

    /*
     * The first listener is set directly, later ones are wrapped
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Only the first listener is remembered in touchListener.
        if (touchListener == null) {
            touchListener = l;
            super.setOnTouchListener(l);
        } else {
            super.setOnTouchListener(new SwitchTouchListener(this, l, 1));
        }
    }


    /**
     * Intercepts key events sent by the custom keyboard.
     */
    public interface KeyEventInterceptor {
    }
}
