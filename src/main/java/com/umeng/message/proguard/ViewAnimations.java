/*
 * Makes the view transparent and, with a 1 ms animation, moves it up by its measured height.
 * ViewResetListener then slides it back and fades it in.
 */
package com.umeng.message.proguard;

public abstract class ViewAnimations {

  public static void prepareSlideIn(DismissibleView view) {
    view.setAlpha(0f);
    view.measure(-2, -2);
    int translationY = view.getMeasuredHeight();
    view
        .animate()
        .translationX(0)
        .translationY(-1 * translationY)
        .setDuration(1)
        .setListener(new ViewResetListener(view));
  }
}
