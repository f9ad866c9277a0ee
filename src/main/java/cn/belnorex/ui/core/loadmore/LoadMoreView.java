/*
 * A footer view group whose integer state decides how onLayout places its children. The setters
 * switch the state among none, loading, text and noMore and then request a new layout. onLayout
 * sends each state through clearLayout and centerView. zeroHeight forces the view's own height to
 * zero at measure time, while its children are still measured against the original specs.
 */
package cn.belnorex.ui.core.loadmore;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class LoadMoreView extends ViewGroup {
  /**
   * Values are 1 none, 2 loading, 3 text and 4 noMore, as labelled in onLayout; any other value,
   * including the initial 0, matches no case and lays nothing out.
   */
  public int state;
  public boolean zeroHeight;

  protected LoadMoreView() {
    super(null);
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    switch (state) {
      case 1: // none
        clearLayout(null);
        clearLayout(null);
        clearLayout(null);
        break;

      case 2: // loading
      case 3: // text
        clearLayout(null);
        clearLayout(null);
        centerView(null);
        break;

      case 4: // noMore
        clearLayout(null);
        clearLayout(null);
        centerView(null);
        break;
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (zeroHeight) {
      // An exact spec of zero makes the superclass report a height of 0, whatever the parent asked
      // for.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    // Children get the parent's specs, not the zeroed one, so they keep their real sizes while
    // this view is collapsed.
    measureChildren(widthMeasureSpec, heightMeasureSpec);
  }

  public static void clearLayout(View view) {
    if (view == null) return;
    // A zero-sized rectangle at the origin hides a child without removing it.
    view.layout(0, 0, 0, 0);
  }

  public final void centerView(View view) {
    if (view == null) return;
    int l, t, r, b;
    // Integer division centers the child: a 300 by 100 parent and an 80 by 40 child give left 110,
    // top 30, right 190 and bottom 70.
    l = (getWidth() - view.getMeasuredWidth()) / 2;
    t = (getHeight() - view.getMeasuredHeight()) / 2;
    r = (getWidth() + view.getMeasuredWidth()) / 2;
    b = (getHeight() + view.getMeasuredHeight()) / 2;
    view.layout(l, t, r, b);
  }

  public void setText(@StringRes int res) {
    if (res != 0) {
      state = 3;
      throw null;
    } else {
      // A zero resource id returns the footer to state 1.
      state = 1;
    }
    requestLayout();
  }

  public void setText(String text) {
    if (!TextUtils.isEmpty(text)) {
      state = 3;
      throw null;
    } else {
      state = 1;
    }
    requestLayout();
  }

  public void setText(CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      state = 3;
      throw null;
    } else {
      state = 1;
    }
    requestLayout();
  }

  /**
   * Turning loading off always goes to state 1, not back to an earlier text or noMore state.
   */
  public void setLoading(boolean loading) {
    if (loading) {
      state = 2;
    } else {
      state = 1;
    }
    requestLayout();
  }

  public void setNoMore(boolean noMore) {
    if (noMore) {
      state = 4;
    } else {
      state = 1;
    }
    requestLayout();
  }

  public void setZeroHeight(boolean zeroHeight) {
    this.zeroHeight = zeroHeight;
    requestLayout();
  }

  public void setTextClickListener(@Nullable OnTextClickListener listener) {
  }

  public interface OnTextClickListener {
  }
}
