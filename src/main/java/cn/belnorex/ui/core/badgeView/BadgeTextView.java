/*
 * A text view meant to overlay a target view: setTargetView moves it into a FrameLayout that also
 * holds the target, so it draws on top of it. It also keeps a reference to another TextView
 * through a plain getter and setter.
 */
package cn.belnorex.ui.core.badgeView;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class BadgeTextView extends AppCompatTextView {

	public TextView textView;

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		throw null;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public TextView getTextView() {
		return textView;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		throw null;
	}

	/**
	 * It detaches from any current parent first, so repeated calls move the view, because
	 * ViewGroup.addView throws if the child still has a parent. A null target leaves it detached.
	 */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target != null) {
			if (target.getParent() instanceof FrameLayout) {
				((FrameLayout) target.getParent()).addView(this);
			} else if (target.getParent() instanceof ViewGroup) {
				// 创建一个帧布局将父节点的中的控件,用帧布局替换,再将控件和气泡加到帧布局中。
				ViewGroup parentContainer = (ViewGroup) target.getParent();
				// The wrapper takes the target's index and layout params, so siblings keep their
				// order and the wrapper gets the space the target had.
				int groupIndex = parentContainer.indexOfChild(target);
				parentContainer.removeView(target);
				FrameLayout badgeContainer = new FrameLayout(getContext());
				ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
				//为新的容器指定大小与旧容器相等
				badgeContainer.setLayoutParams(parentLayoutParams);
				// Inside the wrapper the target fills the whole frame, leaving the old size to the
				// wrapper alone.
				target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
				badgeContainer.addView(target);
				//将气泡加入
				badgeContainer.addView(this);
			// target does not have a parent
			} else if (target.getParent() == null) {
				// With no parent there is nowhere to insert a wrapper, so the view stays detached.
				Log.e(getClass().getSimpleName(), "ParentView is needed");
			}
		}
	}

	protected BadgeTextView() {
		super(null);
	}
}
