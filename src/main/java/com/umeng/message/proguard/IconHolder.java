package com.umeng.message.proguard;

import android.widget.ImageView;

/**
 * [+]持有icon相关的图片资源。
 */
public final class IconHolder {

    /**
     * Handed to the image loader inside a WeakReference, so the loader never holds the dialog
     * strongly.
     */
    public final InterstitialDialog dialog;
    public final ImageView imageView;

    /**
     * constructor
     *
     * @param d  dialog
     * @param iv imageView
     */
    public IconHolder(InterstitialDialog d, ImageView iv) {
        dialog = d;
        imageView = iv;
    }
}
