/*
 * LinearLayout that, while enableGesture is on, hands its touches to a GestureDetector and reports
 * confirmed single taps and double taps to onTapListener, vibrating first when the device has a
 * vibrator and enableVibrate is set. The flags come from XML attributes and stay writable
 * afterwards; with enableGesture off, touches get LinearLayout's normal handling.
 */
package com.symetor.asia.resource.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.LinearLayout
import com.symetor.asia.resource.R

open class DoubleTapVibratorLinearLayout (context: Context, attrs:AttributeSet): LinearLayout (context, attrs) {
    private val gestureDetector = GestureDetector(context, TapGestureListener())
    var onTapListener: OnTapListener? = null
    var enableGesture = true
    var enableVibrate = true
    var vibrateTime = 50
    val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Defaults are the initial field values, so unset attributes keep true, true and 50
     * milliseconds; the typed array is recycled after reading.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.DoubleTapVibratorLinearLayout).let {
            enableGesture = it.getBoolean(R.styleable.DoubleTapVibratorLinearLayout_enableGesture, enableGesture)
            enableVibrate = it.getBoolean(R.styleable.DoubleTapVibratorLinearLayout_enableVibrate, enableVibrate)
            vibrateTime = it.getInt(R.styleable.DoubleTapVibratorLinearLayout_vibrateTime, vibrateTime)
            it.recycle()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (enableGesture) {
            // Pressed only during down and move, so up and cancel clear it; a null event throws at
            // the !!.
            isPressed = event!!.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
            return gestureDetector.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true on down keeps the detector tracking the gesture so it can recognise taps.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        @SuppressLint("MissingPermission") //忽略缺少震动权限的告警
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // 需要添加震动权限
//            <uses-permission android:name="android.permission.VIBRATE"/>
            vibrator.let {
                // 如果手机支持震动

                if (it.hasVibrator() && enableVibrate) {
                    it.vibrate(vibrateTime.toLong())
                }
            }

            onTapListener?.onDoubleTap()
            return true
        }

        /**
         * Fires only after the double-tap timeout passes with no second tap, so a double tap never
         * also reports a single tap.
         */
        @SuppressLint("MissingPermission") //忽略缺少震动权限的告警
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // 需要添加震动权限
//            <uses-permission android:name="android.permission.VIBRATE"/>
            vibrator.let {
                // 如果手机支持震动
                if (it.hasVibrator() && enableVibrate) {
                    it.vibrate(vibrateTime.toLong())
                }
            }
            onTapListener?.onSingleTap()
            return true
        }
    }

    interface OnTapListener{
        fun onDoubleTap()
        fun onSingleTap()
    }
}
