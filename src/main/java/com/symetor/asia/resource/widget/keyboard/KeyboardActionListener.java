/*
 * An abstract adapter over KeyboardView.OnKeyboardActionListener: all eight callbacks, from press
 * and release through key, text and the four swipes, have empty bodies, so a subclass given to a
 * KeyboardView supplies only the callbacks whose events it acts on.
 */
package com.symetor.asia.resource.widget.keyboard;

import android.inputmethodservice.KeyboardView;

/**
 * A keyboard listener that ignores every event; subclasses override the ones they handle.
 */
public abstract class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
