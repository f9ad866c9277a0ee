package com.symetor.asia.resource.widget.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.symetor.asia.resource.R;

/**
 * The number keypad of one Activity: a bottom dialog holding the keypad and a done button that
 * closes it. The dialog takes no focus, so the edit text keeps its cursor while keys are typed.
 */
public class KeyboardDialog {

    public final Dialog dialog;
    public final SuperKeyboard keyboard;
    public final View doneButton;

    public KeyboardDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.ResourceKeyboardDialog);
        dialog.setOwnerActivity(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.resource_layout_number_keyboard_dialog, null);
        dialog.setContentView(rootView);
        keyboard = rootView.findViewById(R.id.sk_keyboard);
        doneButton = rootView.findViewById(R.id.tv_done);
        doneButton.setOnClickListener(v -> dialog.dismiss());

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.BOTTOM;
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void show() {
        dialog.show();
    }
}
