package cn.belnorex.graph.helper;

import android.view.MotionEvent;

/**
 * Every handler is an empty default; subclasses override only the events they need.
 */
public class GestureCallback {

    /**
     * 手指按下
     */
    public void onDown(MotionEvent event) {

    }

    /**
     * 左右滑动
     *
     * @param dx X轴差值
     */
    public void onScroll(float dx) {

    }

    /**
     * 手指移动
     */
    public void onMove(MotionEvent event) {

    }

    /**
     * 手指抬起
     */
    public void onRelease() {

    }

    /**
     * 长按
     */
    public void onLongPress(MotionEvent event) {

    }

    /**
     * 手指滑动（带事件）
     */
    public void onScroll(MotionEvent event) {

    }

    /**
     * 惯性滑动
     *
     * @param dx X轴差值
     */
    public void onFlingScroll(float dx) {

    }

    /**
     * 单击抬起; true when the tap was handled.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 放大
     *
     * @param factor 放大比值
     */
    public void onScale(float factor) {

    }

    /**
     * 放大完成
     *
     * @param factor 放大比值
     */
    public void onScaleEnd(float factor) {

    }

    /**
     * 双击事件
     */
    public boolean onDoubleTap(MotionEvent e) {
        // The default implementation returns false.
        return false;
    }

    /***
     * 单击事件
     */
    public void onClick() {}
}
