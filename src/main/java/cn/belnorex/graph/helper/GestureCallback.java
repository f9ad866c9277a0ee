package cn.belnorex.graph.helper;

import android.view.MotionEvent;

/**
 * Every handler is an empty default; subclasses override only the events they need.
 */
public class GestureCallback {

    /**
     * 手指按下
     */
    public void onTouchDown(MotionEvent event) {

    }

    /**
     * 左右滑动
     *
     * @param dx X轴差值
     */
    public void onHorizontalScroll(float dx) {

    }

    /**
     * 手指移动
     */
    public void onTouchMove(MotionEvent event) {

    }

    /**
     * 手指抬起
     */
    public void onTouchUp(MotionEvent event) {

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
