/*
 * Forwards a click to the banner's close listener. The listener is read at click time, so one
 * assigned after this delegate was built is still used; nothing happens while it is null.
 */
package com.umeng.message.proguard;

import android.view.View;

public final class CloseDelegate implements View.OnClickListener {

    public final BannerView banner;

    public CloseDelegate(BannerView listener) {
        this.banner = listener;
    }

    @Override
    public void onClick(View v) {
        CloseButtonListener closeListener = banner.closeListener;
        if (closeListener != null) {
            closeListener.onClick(v);
        }
    }
}
