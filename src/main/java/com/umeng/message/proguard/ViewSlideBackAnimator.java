/*
 * When the animation it listens to ends, animates the view back to zero translation and full
 * opacity over 500 ms. Its listener is set to null so that the return animation does not trigger
 * this listener again.
 */
package com.umeng.message.proguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * [+]视图滑回原位置动画处理。
 */
public final class ViewSlideBackAnimator extends AnimatorListenerAdapter {

    public final View view;

    public ViewSlideBackAnimator(View v) {
        view = v;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        view.animate().translationX(0).translationY(0).alpha(1f).setDuration(500).setListener(null);
    }
}
