/*
 * Keeps one keyboard dialog for the whole app and ties it to the activity that owns the field
 * being edited. showKeyboard reuses the dialog while that activity matches and rebuilds it when
 * the activity changes. It then points the keyboard's connection at the field and picks the
 * special key from the field's input type. finishKeyboardConnection dismisses the dialog and drops
 * it, so the next show starts fresh. A caller's dismiss listener is kept apart from the one set on
 * the dialog and is reached through dispatchDismiss.
 */
package com.symetor.asia.resource.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import androidx.annotation.Nullable;

import cn.belnorex.logger.Logs;

import com.symetor.asia.trade.placeorder.viewbinder.DialogDismissListener;

/**
 * A singleton for keyboard dialog display.
 */
public enum KeyboardManager {
    // Instance
    INSTANCE;

    /**
     * Null until the first show, and null again after every finishKeyboardConnection call.
     */
    private KeyboardDialog keyboardDialog;
    private DialogInterface.OnDismissListener realListener = null;
    /**
     * This fixed listener is the one the edit-text show path puts on the dialog; the caller's own
     * listener is held in realListener instead.
     */
    private final DialogInterface.OnDismissListener proxyListener = new DialogDismissListener(this, 3);

    public static void dispatchDismiss(KeyboardManager instance, DialogInterface dialog) {
        instance.notifyRealListener(dialog);
    }

    /**
     * Does nothing when no listener was set or it was cleared with null.
     */
    private void notifyRealListener(DialogInterface dialog) {
        DialogInterface.OnDismissListener onDismissListener = this.realListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.realListener = listener;
    }

    public void showKeyboard(KeyboardEditText editText) {
        if (editText == null) {
            return;
        }

        if (this.keyboardDialog == null) {
            this.keyboardDialog = new KeyboardDialog(getActivity(editText));
        } else if (getActivity(editText) != this.keyboardDialog.dialog.getOwnerActivity()) {
            //  The dialog belongs to another Activity, so a new one is created
            this.keyboardDialog.dialog.dismiss();
            this.keyboardDialog = new KeyboardDialog(getActivity(editText));
        }

        keyboardDialog.doneButton.setVisibility(editText.showDone ? View.VISIBLE : View.GONE);
        SuperKeyboard keyboard = keyboardDialog.keyboard;
        // The keyboard writes through the field's cached connection, so key presses reach this
        // field until another show binds a different one.
        keyboard.inputConnection = editText.getInputConnection();
        // Worked cases: TYPE_CLASS_NUMBER (2) gives 256; number plus the decimal flag (0x2002) XOR
        // 0x2000 leaves 2, giving 512; a text type (1) XOR 0x2000 is 0x2001, giving 768.
        int inputType = editText.getInputType();
        // 256: "00" key, 512: "." key, 768: space key
        keyboard.updateSpecialKey(inputType == InputType.TYPE_CLASS_NUMBER ? 256
                : (inputType ^ InputType.TYPE_NUMBER_FLAG_DECIMAL) == InputType.TYPE_CLASS_NUMBER ? 512 : 768);

        keyboardDialog.dialog.setOnDismissListener(proxyListener);

        // A dialog that is already up is left showing; only its done key, binding and special key
        // were refreshed above.
        if (!keyboardDialog.dialog.isShowing()) {
            keyboardDialog.show();
        } else {
            Logs.facade.debug("the keyboard of " + editText.getClass() + " is showing");
        }
    }

    /**
     * Looks through at most one wrapper layer; a context nested deeper, or one that is not an
     * Activity at all, throws.
     */
    private Activity getActivity(KeyboardEditText editText) {
        if (editText.getContext() instanceof Activity) {
            return (Activity) editText.getContext();
        } else if (editText.getContext() instanceof ContextWrapper) {
            Context context = ((ContextWrapper) editText.getContext()).getBaseContext();
            if (context instanceof Activity) {
                //  Inherit from contextWrapper
                return (Activity) context;
            }
        }
        throw new RuntimeException("No instance of Activity in the " + editText.getClass());
    }

    /**
     * Turn off the number keypad
     *
     * @return  Was there a keyboard display?
     */
    public boolean finishKeyboardConnection() {
        return this.finishKeyboardConnection(null);
    }

    /**
     * Closes the keypad if it is showing and belongs to the given Activity (any Activity if null)
     *
     * @param activity: The page to which the keyboard belongs
     * @return  Was there a keyboard display?
     */
    public boolean finishKeyboardConnection(Activity activity) {
        boolean hasShowing = false;
        if (keyboardDialog != null) {
            // With a non-null activity, a dialog owned by another activity is not dismissed and
            // the result is false.
            if (keyboardDialog.dialog.isShowing() && (activity == null || activity == keyboardDialog.dialog.getOwnerActivity())) {
                keyboardDialog.dialog.dismiss();
                hasShowing = true;
            }
        }

        // Cleared in every case, so the next showKeyboard builds a new KeyboardDialog.
        keyboardDialog = null; //  Reset
        return hasShowing;
    }


    /**
     * Shows the keyboard for an Activity without a bound edit text
     */
    public void showKeyboard(Activity activity, boolean showDone, int keyboardType) {
        // Same reuse rule as the edit-text path, but the keyboard's connection and the dialog's
        // dismiss listener are not touched here.
        if (keyboardDialog == null) {
            keyboardDialog = new KeyboardDialog(activity);
        } else if (keyboardDialog.dialog.getOwnerActivity() != activity) {
            keyboardDialog.dialog.dismiss();
            keyboardDialog = new KeyboardDialog(activity);
        }
        keyboardDialog.doneButton.setVisibility(showDone ? View.VISIBLE : View.GONE);
        // The value goes straight to updateSpecialKey, where only 256, 512 and 768 change the key.
        keyboardDialog.keyboard.updateSpecialKey(keyboardType);

        if (!keyboardDialog.dialog.isShowing()) {
            keyboardDialog.show();
        } else {
            Logs.facade.debug("the keyboard " + " is showing");
        }
    }
}
