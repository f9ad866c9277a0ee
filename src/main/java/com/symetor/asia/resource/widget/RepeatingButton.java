/*
 * Turns a long press into a stream of callbacks: a down touch fires onPress, the long click starts
 * a runnable that reposts itself and fires onRepeat, and an up touch stops it and fires onRelease.
 * Each callback is skipped while the public listener field is null.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重复按钮的视图：长按时按设定的频率反复触发回调。
 */
public class RepeatingButton extends View {

    public RepeatingButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
        setFocusable(true);
        setLongClickable(true);
    }

    public interface RepeatingButtonListener {
        /**
         * 按下按钮时调用。
         *
         * @param view 重复按钮
         */
        void onPress(RepeatingButton view);

        /**
         * 根据当前重复频率的长短，反复调用。
         *
         * @param view 重复按钮
         */
        void onRepeat(RepeatingButton view);

        /**
         * 抬起按钮时调用。
         */
        void onRelease(RepeatingButton view);
    }

    /**
     * Counts onRepeat calls since the latest long press; performLongClick resets it to 0.
     */
    public int repeatCount = 0;

    public long pressStartTime;

    /**
     * 重复事件的触发频率。 默认情况下设置为 500 毫秒。
     */
    public long repeatInterval = 500;

    public RepeatingButtonListener listener = null;
    public final RepeatRunnable repeatRunnable = new RepeatRunnable();

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                removeCallbacks(repeatRunnable);
                if (this.listener != null) {
                    listener.onRelease(this);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.listener != null) {
                    listener.onPress(this);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performLongClick() {
        // Recording the start here and posting at once means the first run sees now below start
        // plus interval and only reschedules.
        pressStartTime = SystemClock.elapsedRealtime();
        repeatCount = 0;
        post(repeatRunnable);
        return true;
    }

    /**
     * 设置重复事件的频率
     *
     * @param freq 间隔（毫秒）
     */
    public void setRepeatFreq(long freq) {
        repeatInterval = freq;
    }

    /**
     * 每隔 freq 发送一次onRepeat反复调用 。
     */
    class RepeatRunnable implements Runnable {

        @Override
        public final void run() {
            long now = SystemClock.elapsedRealtime();
            // With interval 500 and a long press at 1000 ms, the run near 1000 skips, then runs
            // near 1500, 2000 and so on each call onRepeat and raise repeatCount.
            if (now >= pressStartTime + repeatInterval && listener != null) {
                now = SystemClock.elapsedRealtime();
                repeatCount++;
                listener.onRepeat(RepeatingButton.this);
            }
            // Rescheduling stops once the view is no longer pressed, and ACTION_UP also removes
            // any pending run.
            if (isPressed()) {
                postDelayed(this, repeatInterval);
            }
        }
    }
}
