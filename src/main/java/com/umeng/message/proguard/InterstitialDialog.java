/*
 * Builds the full-screen window that shows an interstitial ad over an activity. The constructor
 * makes a transparent, edge-to-edge dialog that cannot be cancelled and inflates the layout into a
 * BaseOverlayView. It places the container's creative view under the frame's other children,
 * starts the icon load, fills in title and content, and sizes the content column to the creative
 * view. contentView, contentLayout, adContainer, bitmap and orientation are read by
 * InterstitialContentView, ImageSetTask and the click handlers. show and dismiss log failures
 * instead of throwing, and dismiss also recycles the icon bitmap.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.push.R;

import java.lang.ref.WeakReference;

/**
 * Activity 全屏展示广告，其中属性关联activity.
 * 请注意activity泄露问题。
 */
public final class InterstitialDialog extends Dialog {

    /**
     * 内容view。
     */
    public final BaseOverlayView contentView;

    /**
     * 内容父布局。
     */
    public final LinearLayout contentLayout;

    /**
     * 关闭按钮。
     */
    public final ImageView closeButton;

    /**
     * 广告容器信息。
     */
    public final AdContainer adContainer;

    /**
     * close button listener
     */
    public CloseClickHandler clickListener;

    /**
     * icon bitmap.
     */
    public Bitmap bitmap;

    /**
     * config orientation.
     */
    public int orientation;

    /**
     * 构造器。
     *
     * @param activity  activity
     * @param container container info
     */
    public InterstitialDialog(Activity activity, AdContainer container) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (null != window) {
            // Drawing the system bar backgrounds while clearing translucent status lets the status
            // bar be colored transparent, and the layout flags let content extend beneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        contentView = new BaseOverlayView(activity);
        setContentView(contentView);

        // Neither cancel nor outside touches close the dialog, and onBackPressed is empty, so it
        // closes only through dismiss calls such as those from the click handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        adContainer = container;

        // The layout is inflated into contentView, which setContentView installed, so the
        // findViewById calls below find its children.
        View.inflate(activity, R.layout.umeng_p_interstitial_layout, contentView);

        contentLayout = findViewById(R.id.um_interstitial_content);

        // the creative view goes below the other children of the frame.
        ViewGroup mediaContainer = findViewById(R.id.um_interstitial_frame);
        AdCreativeView creativeView = container.creativeView;
        mediaContainer.addView(creativeView != null ? creativeView.getView() : null, 0);

        AdData adInfo = container.adData;

        // icon
        ImageView imageView = findViewById(R.id.um_interstitial_iv_logo);
        if (imageView != null) {
            // The icon stays hidden until loading finishes. The task gets the application context
            // and holds the IconHolder only weakly, so the pending load does not keep the dialog
            // or the activity reachable through it.
            imageView.setVisibility(View.GONE);
            String url = adInfo.json.optString("icon");
            if (!TextUtils.isEmpty(url)) {
                ImageLoadTask task = new ImageLoadTask(
                        activity.getApplicationContext(),
                        url,
                        new WeakReference<IconHolder>(
                                new IconHolder(this, imageView))
                );
                ExecutorUtil.executeSafely(task);
            }
        }

        // title.
        boolean ev = false;
        TextView textView = findViewById(R.id.um_interstitial_tv_title);
        if (textView != null) {
            String value = adInfo.json.optString("title");
            if (!TextUtils.isEmpty(value)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
                ev = true;
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // content.
        textView = findViewById(R.id.um_interstitial_tv_content);
        if (textView != null) {
            String value = adInfo.json.optString("content");
            if (!TextUtils.isEmpty(value)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
                ev = true;
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // With no "title" and no "content" in the JSON, or both empty, the whole bottom area is
        // hidden.
        findViewById(R.id.um_interstitial_bottom).setVisibility(ev ? View.VISIBLE : View.GONE);

        //
        // close button settings.
        //

        closeButton = findViewById(R.id.um_interstitial_iv_close);

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.alpha = 1f;
            // The window fills the screen with a transparent background and dims whatever lies
            // behind it to 0.6.
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }

        Configuration config = activity.getResources().getConfiguration();
        // Saved here so that InterstitialContentView can detect a rotation by comparing it with
        // the new configuration.
        orientation = config.orientation;

        AdCreativeView rv = null;
        if ((rv = container.creativeView) != null) {
            rv.adjustLayout();
        }

        // adjustLayout runs before the layout params are read, so the content column takes the
        // creative view's adjusted width.
        ViewGroup.LayoutParams lp = (rv != null ? rv.getView() : null).getLayoutParams();

        contentLayout.getLayoutParams().width = lp.width;
    }

    /**
     * [.] {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void show() {
        try {
            super.show();
        } catch (Throwable t) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join(Log.getStackTraceString(t)));
        }
    }

    /**
     * [.] {@inheritDoc}
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Gaining and losing window focus are reported to ActivityLifecycleMonitor as resume
            // and pause of the dialog's owner activity.
            ActivityLifecycleMonitor.INSTANCE.onActivityResumed(getOwnerActivity());
        } else {
            ActivityLifecycleMonitor.INSTANCE.onActivityPaused(getOwnerActivity());
        }
    }

    /**
     * Back presses are swallowed, in line with setCancelable(false).
     */
    @Override
    public final void onBackPressed() {

    }

    /**
     * [.] {@inheritDoc}
     */
    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable t) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join(Log.getStackTraceString(t)));
        }

        // recycle the icon bitmap after the dialog is gone.
        try {
            // The bitmap is recycled only after the window has been dismissed, and only if it is
            // not already recycled. Clearing the field afterwards makes a late ImageSetTask do
            // nothing.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Throwable ignored) {
        }
        bitmap = null;
    }
}
