package cn.belnorex.ui.core.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.belnorex.ui.core.R;

/**
 * The rounded background of the Round* views: a fill colour, an optional pressed colour, an
 * optional stroke and a corner radius (or half the height, for pill shapes). Changing a field
 * takes effect at updateBackground(); the colour is set by setBackgroundColor, which does both.
 */
public class RoundViewDelegate {

    public final View view;
    private int backgroundColor;
    public int backgroundPressColor;
    public int cornerRadius;
    public int strokeWidth;
    public int strokeColor;
    public boolean radiusHalfHeight;
    public boolean widthHeightEqual;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundViewDelegate);
        backgroundColor = ta.getColor(R.styleable.RoundViewDelegate_rv_backgroundColor, Color.TRANSPARENT);
        backgroundPressColor = ta.getColor(R.styleable.RoundViewDelegate_rv_backgroundPressColor, Integer.MAX_VALUE);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundViewDelegate_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundViewDelegate_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundViewDelegate_rv_strokeColor, Color.TRANSPARENT);
        radiusHalfHeight = ta.getBoolean(R.styleable.RoundViewDelegate_rv_isRadiusHalfHeight, false);
        widthHeightEqual = ta.getBoolean(R.styleable.RoundViewDelegate_rv_isWidthHeightEqual, false);
        ta.recycle();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    /** Rebuilds the view's background from the fields; the pressed colour applies when one is set. */
    public void updateBackground() {
        GradientDrawable normal = shape(backgroundColor);
        if (backgroundPressColor != Integer.MAX_VALUE) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
            states.addState(new int[]{}, normal);
            view.setBackground(states);
        } else {
            view.setBackground(normal);
        }
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
