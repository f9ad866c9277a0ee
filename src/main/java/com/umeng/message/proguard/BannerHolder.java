/*
 * Keeps a weak handle on the banner currently shown and builds the window layout for a new one.
 * removeBanner takes the banner's view out of the activity's window manager and recycles its
 * bitmap, and it clears the handle even when removal throws. layoutParams sizes the banner from
 * the screen and the ad's style and places it centred near the top.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class BannerHolder {

    /**
     * A null field and a reference whose banner is gone both mean no banner is held.
     */
    public WeakReference bannerRef;

    public void removeBanner(Activity activity) {
        try {
            BannerView view = bannerRef == null ? null : (BannerView) bannerRef.get();
            if (view == null) {
                return;
            }
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(view.dismissible);
            // 回收bitmap对象
            Bitmap bitmap = view.info.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Throwable e) {
        }
        bannerRef = null;
    }

    public static WindowManager.LayoutParams layoutParams(Activity activity, BannerView view) {
        Point size = ActivityBlacklist.getScreenSize(activity);
        int minSize = Math.min(size.x, size.y);
        int maxSize = Math.max(size.x, size.y);
        // Width is the shorter screen side minus 32dp, so it comes out the same in portrait and
        // landscape.
        int width = minSize - ActivityBlacklist.dpToPx(32);
        int height;
        int style = StyleUtils.resolveStyle(view.info.adData.json.optInt("style", -1));
        if (style == 1) {
            Bitmap bitmap = view.info.bitmap;
            // Style 1 scales the bitmap to the banner width and keeps its ratio. For example, a
            // 600x200 bitmap at width 1000 gives height 333. If the cap (the lesser of a fifth of
            // the long side and 144dp) is 300, width becomes 1000*300/333 = 900 and height becomes
            // 300.
            height = bitmap.getHeight() * width / bitmap.getWidth();
            int limitedHeight = Math.min(maxSize / 5, ActivityBlacklist.dpToPx(144));
            int min = Math.min(limitedHeight, height);
            if (height > min) {
                width = width * min / height;
            }
            height = min;
        } else {
            // Every other style uses a fixed 80dp height.
            height = ActivityBlacklist.dpToPx(80);
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, 1003,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int dpToPx = ActivityBlacklist.dpToPx(56);
        // The vertical offset is the top of the visible display frame, capped at 56dp, plus a 4dp
        // gap.
        lp.y = Math.min(rect.top, dpToPx) + ActivityBlacklist.dpToPx(4);
        lp.dimAmount = 0.3f;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.windowAnimations = 0;
        return lp;
    }
}
