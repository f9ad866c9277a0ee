/*
 * When the short hop ends, starts a 500 ms animation back to zero translation and full opacity.
 * Clearing the listener stops that second animation from calling this method again.
 */
package com.umeng.message.proguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Animates a view's translation and alpha back to their default values. */
public final class ViewResetListener extends AnimatorListenerAdapter {
  public final View view;

  public ViewResetListener(View view) {
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    try {
      view
          .animate()
          .translationX(0)
          .translationY(0)
          .alpha(1f)
          .setDuration(500)
          .setListener(null);
    } catch (Throwable ex) {
      // ignore
    }
  }
}
