/*
 * Measures like a normal LinearLayout, then grows the shorter side to match the longer one, so 200
 * by 120 becomes 200 by 200.
 */
package cn.belnorex.ui.core.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SquareLinearLayout extends LinearLayout {

  public SquareLinearLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
    setMeasuredDimension(max, max);
  }
}
