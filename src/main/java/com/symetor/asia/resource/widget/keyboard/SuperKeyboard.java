/*
 * Shows a number pad from a resource layout and turns each key press into input for whatever
 * connection the manager last bound. Most keys are sent as a key down and up pair, while the space
 * code is committed as text instead. updateSpecialKey relabels and recodes the lower-left key. Two
 * setters write private KeyboardView fields by reflection to restyle the keys.
 */
package com.symetor.asia.resource.widget.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import cn.belnorex.logger.Logs;

import com.symetor.asia.resource.R;

import java.lang.reflect.Field;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class SuperKeyboard extends KeyboardView {
    // Not a KeyEvent code; onKey checks for it before any key event is sent.
    private static final int INPUT_TYPE_SPACE = 12345;

    // Starts at 0, so the first updateSpecialKey call with 256, 512 or 768 always applies.
    public int keyboardType;

    public InputConnection inputConnection;

    public SuperKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPreviewEnabled(false); //  Disable pop-up prompt

        setKeyboard(new Keyboard(getContext(), R.xml.resource_number_keyboard));
        setOnKeyboardActionListener(new KeyboardActionListener() {
            // Keys go to the bound field as key events (their codes are KeyEvent codes; 1234 is
            // the "00" key, which the field's connection turns into text); the space key is
            // committed as text.
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Key presses are ignored until a connection is bound.
                if (inputConnection == null) {
                    return;
                }
                if (primaryCode == INPUT_TYPE_SPACE) {
                    inputConnection.commitText(" ", 1);
                    return;
                }
                // Down then up, like a real key press; the field's connection acts on the 1234
                // code only on the down event.
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, primaryCode));
            }
        });

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuperKeyboard);
        Drawable draw_drop = ta.getDrawable(R.styleable.SuperKeyboard_icon_delete);
        if (draw_drop != null) {
            // The icon_delete drawable goes to the key at index 11 of the loaded layout, and only
            // when the attribute is set.
            getKeyboard().getKeys().get(11).icon = draw_drop;
        }

        ta.recycle();
    }

    /**
     * Updates the special key in the lower left corner: 256 "00", 512 ".", 768 space.
     */
    public final void updateSpecialKey(int keyboardType) {
        // Skips repeated updates; an unknown type is still stored but leaves the key as it was.
        if (keyboardType == this.keyboardType) {
            return;
        }

        this.keyboardType = keyboardType;

        // Both the label and the primary code of this key change, so the drawn key and what onKey
        // sends stay in step.
        Keyboard.Key key = getKeyboard().getKeys().get(9);

        switch (keyboardType) {
            case 256:
                key.label = "00";
                key.codes[0] = 1234;
                break;
            case 512:
                key.label = ".";
                key.codes[0] = KeyEvent.KEYCODE_PERIOD;
                break;
            case 768:
                key.label = " ";
                key.codes[0] = INPUT_TYPE_SPACE;
                break;
            default:
                break;
        }

        // Redraws only this key.
        invalidateKey(9);
    }

    public void setKeyBackground(Drawable drawable) {
        try {
            // If the field cannot be found or set, the error is logged and the look stays
            // unchanged.
            Field field = KeyboardView.class.getDeclaredField("mKeyBackground");
            field.setAccessible(true);
            field.set(this, drawable);
        } catch (Exception ex) {
            Logs.facade.error("fail to setKeyBackground ,error = %s", ex);
        }
    }

    public void setKeyTextColor(int color) {
        try {
            Field field = KeyboardView.class.getDeclaredField("mKeyTextColor");
            field.setAccessible(true);
            field.set(this, color);
        } catch (Exception ex) {
            Logs.facade.error("fail to setKeyBackground ,error = %s", ex);
        }
    }
}
