package cn.belnorex.ui.core.circularview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * An image with rounded corners, for banners and list pictures.
 */
public class RoundImageView extends MaskedImage {

	/** Corner radius in pixels; 4dp unless set. */
	public float cornerRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
	}

	@Override
	public final Bitmap createMask() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		maskCanvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
		return mask;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The mask is rebuilt at the new size on the next draw.
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		invalidate();
	}
}
