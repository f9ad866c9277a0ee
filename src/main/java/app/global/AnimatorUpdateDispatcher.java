/*
 * One update listener shared by several animations; kind selects which target is driven by the
 * animator's current value. Kind 0 sets a FinanceGraph's bar scale and kind 1 a view holder's
 * content height. Kind 2 sets a BarGraph's scale factor, and any other kind sets a TextView's text
 * color. The animator's value type must match the branch, Float for 0 and 2 and Integer otherwise,
 * or the cast throws.
 */
package app.global;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belnorex.graph.FinanceGraph;

import com.symetor.asia.market.detail.brief.adapter.CompanyExecutiveAdapter;
import com.symetor.asia.market.widget.chart.BarGraph;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorUpdateDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0: {
                FinanceGraph graph = (FinanceGraph) target;
                int animationDuration = FinanceGraph.ANIMATION_DURATION;
                graph.barScale = ((Float) animator.getAnimatedValue()).floatValue();
                graph.invalidate();
                return;
            }
            case 1: {
                View contentView = ((CompanyExecutiveAdapter.ExecutiveViewHolder) target).contentView;
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // The params are passed back through setLayoutParams so the new height triggers a
                // layout pass; changing the field alone would not.
                params.height = ((Integer) animator.getAnimatedValue()).intValue();
                contentView.setLayoutParams(params);
                return;
            }
            case 2: {
                BarGraph graph = (BarGraph) target;
                int animationDuration2 = BarGraph.DEFAULT_INDEX;
                graph.scaleFactor = ((Float) animator.getAnimatedValue()).floatValue();
                graph.invalidate();
                return;
            }
            default: {
                TextView textView = (TextView) target;
                int animationDuration3 = CenterScaleIndicator.ANIMATION_DURATION;
                int color = ((Integer) animator.getAnimatedValue()).intValue();
                // Only this branch tolerates a null target.
                if (textView != null) {
                    textView.setTextColor(color);
                }
                return;
            }
        }
    }
}
