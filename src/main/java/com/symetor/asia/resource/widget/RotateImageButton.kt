/*
 * Image button that spins with an endlessly repeating rotation between startRotation and
 * stopRotation and ignores clicks meanwhile; the rotating flag makes repeated start or stop calls
 * no-ops.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageButton
import com.symetor.asia.resource.R

class RotateImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : AppCompatImageButton(context, attrs, 0) {

    var rotating = false

    fun stopRotation() {
        if (!rotating) return
        rotating = false
        clearAnimation()
    }

    fun startRotation() {
        if (rotating) return
        rotating = true
        AnimationUtils.loadAnimation(context, R.anim.resource_rotate_ation).apply {
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }.also {
            startAnimation(it)
        }
    }

    /**
     * The wrapper checks rotating at click time, so it also covers listeners set before rotation
     * starts.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // 旋转中不响应点击
        super.setOnClickListener(View.OnClickListener { if (!rotating) l?.onClick(it) })
    }

    companion object {
        const val ROTATE_IDLE = 0
    }
}
