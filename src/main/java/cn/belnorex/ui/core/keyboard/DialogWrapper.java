package cn.belnorex.ui.core.keyboard;

import android.app.Dialog;
import android.view.View;

/**
 * Controls a custom keyboard that lives in a bottom dialog: the edit text asks it to show the
 * keyboard when focused and to hide it when focus leaves.
 */
public class DialogWrapper {

    /** The dialog holding the keyboard view. */
    public Dialog dialog;

    /** The keyboard in the dialog; the focused edit text binds itself to it. */
    public CustomKeyboardView keyboardView;

    /** Set by the field that built the keyboard; kept with the keyboard. */
    public View.OnClickListener action;

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
