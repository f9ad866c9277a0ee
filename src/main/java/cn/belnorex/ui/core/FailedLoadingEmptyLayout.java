/*
 * Frame layout that shows one state view at a time (failed, empty or loading) over its content, by
 * adding the chosen view as a child and removing the others. Empty and loading switch at once.
 * Showing or hiding the failed view goes through stateHandler as messages 16 and 17, delayed 200
 * ms, and each cancels the pending opposite message, so a show followed by a hide within that time
 * cancels out. isFailedShowing counts a pending message as the state it will produce. The
 * constructor inflates the failed view from an attribute, and its retry view is bound with a
 * two-second click throttle.
 */
package cn.belnorex.ui.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicLong;

public class FailedLoadingEmptyLayout extends FrameLayout {

    public static void setOnUnConnectedListener(UnConnectedListener onUnConnectedListener) {
    }

    public static final int DEFAULT_STATE = 0;
    @Nullable
    public View failedView = null;
    @Nullable
    public View emptyView = null;
    @Nullable
    public View loadingView = null;

    /**
     * Runs MessageCallback on the thread whose Looper is current when the layout is constructed.
     */
    public final Handler stateHandler;

    public interface RetryListener {
        void onRetry();
    }

    public interface UnConnectedListener {
    }

    public final class MessageCallback implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                // show the failed view
                case 16:
                    // Empty and loading are removed first, so only the failed view remains among
                    // the state views.
                    removeEmptyView();
                    removeLoadingView();
                    addChildIfAbsent(failedView);
                    return true;
                // hide the failed view
                case 17:
                    removeChildSafely(failedView);
                    return true;
                default:
                    return false;
            }
        }
    }

    public FailedLoadingEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // The failed layout comes from the uiCoreFailedLayout attribute or a bundled default; the
        // empty and loading views stay null until set.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FailedOrEmptyFrameLayout);
        final int failedResId = typedArray.getResourceId(R.styleable.FailedOrEmptyFrameLayout_uiCoreFailedLayout,
                R.layout.ui_core_widget_failed_layout_with_text_top);
        typedArray.recycle();
        stateHandler = new Handler(new MessageCallback());
        setFailedView(failedResId);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getFailedView() {
        return failedView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Inflated with this as parent for its layout params but not attached; the view is added only
     * when its state is shown.
     */
    public void setEmptyView(@LayoutRes int emptyLayoutResId) {
        View emptyView = LayoutInflater.from(getContext())
                .inflate(emptyLayoutResId, this, false);
        setEmptyView(emptyView);
    }

    public void setFailedView(@LayoutRes int failedLayoutResId) {
        View failedView = LayoutInflater.from(getContext())
                .inflate(failedLayoutResId, this, false);
        setFailedView(failedView);
    }

    public void setLoadingView(@LayoutRes int loadingLayoutResId) {
        View loadingView = LayoutInflater.from(getContext())
                .inflate(loadingLayoutResId, this, false);
        setLoadingView(loadingView);
    }

    /**
     * Requires the failed view to contain the fixed reload view id.
     */
    public void setOnFailedReloadListener(@NonNull RetryListener retryListener) {
        bindReloadClick(R.id.failed_or_empty_layout_failed_reload_view, retryListener);
    }

    public final void bindReloadClick(@IdRes int retryId, @NonNull RetryListener retryListener) {

        // The stamp starts at bind time, so clicks in the first two seconds are ignored, and later
        // a click retries only after more than 2000 ms since the last accepted one. Example: bound
        // at 10000, a click at 11500 is ignored, and a click at 12100 retries and stamps 12100.
        final int minimumRetryIntervalMillis = 2000;
        final AtomicLong retryTimeStamp = new AtomicLong(SystemClock.uptimeMillis());
        failedView.findViewById(retryId).setOnClickListener((View v) -> {
            if (SystemClock.uptimeMillis() - retryTimeStamp.get() > minimumRetryIntervalMillis) {
                retryTimeStamp.set(SystemClock.uptimeMillis());
                retryListener.onRetry();
            }
        });
    }

    /**
     * Removes the previous empty view from the children; the new one is added only by
     * showEmptyState. Being clickable, it consumes taps meant for the content beneath.
     */
    public void setEmptyView(@NonNull View emptyView) {
        if (null != this.emptyView) {
            removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        this.emptyView.setClickable(true);
    }

    public void setFailedView(@NonNull View failedView) {
        if (null != this.failedView) {
            removeView(this.failedView);
        }
        this.failedView = failedView;
        this.failedView.setClickable(true);
    }

    public void setLoadingView(@NonNull View loadingView) {
        if (null != this.loadingView) {
            removeView(this.loadingView);
        }
        this.loadingView = loadingView;
        this.loadingView.setClickable(true);
    }

    /**
     * && binds before ||: true when the failed view is a child with no hide pending, or when a
     * show is pending.
     */
    public final boolean isFailedShowing() {
        return (indexOfChild(failedView) >= 0) && !stateHandler.hasMessages(17)
                || stateHandler.hasMessages(16);
    }

    public final void removeEmptyView() {
        if (null != emptyView) {
            removeView(emptyView);
        }
    }

    public final void removeLoadingView() {
        if (null != loadingView) {
            removeView(loadingView);
        }
    }

    public final void removeChildSafely(View child) {
        if (null != child) {
            removeView(child);
        }
    }

    public final void addChildIfAbsent(View child) {
        // indexOfChild gives -1 for a non-child, so the same view is never added twice.
        if ((null != child) && (indexOfChild(child) == -1)) {
            addView(child);
        }
    }

    /**
     * Cancels a pending show first; afterwards only an attached failed view is still showing, and
     * it is removed after 200 ms.
     */
    public final void scheduleHideFailed() {
        stateHandler.removeMessages(16);
        if (!isFailedShowing()) {
            return;
        }
        stateHandler.sendEmptyMessageDelayed(17, 200L);
    }

    public final void showEmptyState() {
        removeChildSafely(failedView);
        removeChildSafely(loadingView);
        addChildIfAbsent(emptyView);
    }

    public final void showLoadingState() {
        removeChildSafely(failedView);
        removeChildSafely(emptyView);
        addChildIfAbsent(loadingView);
    }

    public final void scheduleShowFailed() {
        stateHandler.removeMessages(17);
        if (isFailedShowing()) {
            return;
        }
        stateHandler.sendEmptyMessageDelayed(
                16,
                200L
        );
    }

    /** Sets the tip text of the empty view (its tv_desc), if it has one. */
    public final void setEmptyTips(CharSequence text) {
        if (emptyView != null) {
            View tips = emptyView.findViewById(R.id.tv_desc);
            if (tips instanceof TextView) {
                ((TextView) tips).setText(text);
            }
        }
    }

    /* The states under the names the screens use. */

    /** Same as bindReloadClick: a click on view id of the failed view retries. */
    public final void setChildClickListener(@IdRes int id, @NonNull RetryListener retryListener) {
        bindReloadClick(id, retryListener);
    }

    public final void showEmpty() {
        showEmptyState();
    }

    public final void showLoading() {
        showLoadingState();
    }

    public final void showFailed() {
        scheduleShowFailed();
    }

    public final void hideFailed() {
        scheduleHideFailed();
    }

    public final void hideLoading() {
        removeLoadingView();
    }

    public final void hideEmpty() {
        removeEmptyView();
    }

    /** Shows the content under this layout: the failed, empty and loading views all go. */
    public final void showContent() {
        // Empty and loading go at once, but the failed view stays up to 200 ms until message 17
        // runs.
        scheduleHideFailed();
        removeEmptyView();
        removeLoadingView();
    }
}
