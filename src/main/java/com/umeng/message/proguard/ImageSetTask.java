/*
 * Shows the icon when its bitmap is ready: if the dialog's bitmap field is set, it goes into the
 * image view and the view becomes visible. After dismiss has recycled and cleared the bitmap,
 * nothing happens, and errors are ignored.
 */
package com.umeng.message.proguard;

import android.graphics.Bitmap;
import android.view.View;

/**
 * [-]显示icon。
 */
public final class ImageSetTask implements Runnable {

    public final IconHolder holder;

    public ImageSetTask(IconHolder iconHolder) {
        holder = iconHolder;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = holder.dialog.bitmap;
            if (bitmap != null) {
                holder.imageView.setImageBitmap(bitmap);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignored) {
        }
    }
}
