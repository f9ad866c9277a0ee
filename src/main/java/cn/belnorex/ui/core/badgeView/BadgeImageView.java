/*
 * Draws an image with an optional filled dot in one of its four corners, styled by XML attributes
 * read once in the constructor. The public fields are read on every onDraw, so code that changes
 * them later must call invalidate() before the dot moves or appears.
 */
package cn.belnorex.ui.core.badgeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import cn.belnorex.ui.core.R;

import app.util.CommonUtils;

public class BadgeImageView extends AppCompatImageView {

	public boolean showRedCircle = false;
	/**
	 * Corner code: 0 is top-left, 1 is top-right (the default), 2 is bottom-left, and any other
	 * value is bottom-right.
	 */
	public int circlePosition = 1;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int circleRadius = CommonUtils.dpToPx(4.0F);
	public int circleMarginV;
	public int circleMarginH;

	public BadgeImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		// The defaults are captured before the attributes are read, so an unset attribute leaves a
		// 4dp radius and zero margins.
		int defaultRadius = circleRadius;
		int defaultMargin = CommonUtils.dpToPx(0.0F);
		circleMarginV = defaultMargin;
		circleMarginH = defaultMargin;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeImageView);
		showRedCircle = a.getBoolean(R.styleable.BadgeImageView_uiCoreShowRedCircle, showRedCircle);
		circlePosition = a.getInt(R.styleable.BadgeImageView_uiCoreCirclePosition, 1);
		circleRadius = a.getDimensionPixelOffset(R.styleable.BadgeImageView_uiCoreCircleRadius, defaultRadius);
		circleMarginH = a.getDimensionPixelOffset(R.styleable.BadgeImageView_uiCoreCircleMarginH, defaultMargin);
		circleMarginV = a.getDimensionPixelOffset(R.styleable.BadgeImageView_uiCoreCircleMarginV, defaultMargin);
		int circleColor = a.getColor(R.styleable.BadgeImageView_uiCoreCircleColor, ContextCompat.getColor(context, R.color.ui_core_badge_red));
		a.recycle();

		paint.setColor(circleColor);
		paint.setStrokeWidth(1.0F);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Edit mode always shows the dot so layout previews display it. Drawing after super keeps
		// the dot above the image.
		if (showRedCircle || isInEditMode()) {
			int width = getWidth();
			int height = getHeight();
			int cx;
			int cy;

			if (0 == circlePosition) {
				cx = circleRadius + circleMarginH;
				cy = circleRadius + circleMarginV;
			} else if (1 == circlePosition) {
				// Margins push the dot inward from its corner: width 48, radius 8 and margin 2
				// give cx = 38.
				cx = width - circleRadius - circleMarginH;
				cy = circleRadius + circleMarginV;
			} else if (2 == circlePosition) {
				cx = circleRadius + circleMarginH;
				cy = height - circleRadius - circleMarginV;
			} else {
				// bottom right for any other position
				cx = width - circleRadius - circleMarginH;
				cy = height - circleRadius - circleMarginV;
			}

			canvas.drawCircle(cx, cy, circleRadius, paint);
		}
	}


}
