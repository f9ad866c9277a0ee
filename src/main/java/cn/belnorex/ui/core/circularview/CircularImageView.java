/*
 * Rounds an image's corners by handing MaskedImage a view-sized mask with an opaque rounded
 * rectangle, which MaskedImage's DST_IN paint uses to keep only the pixels beneath it. The mask is
 * cached in maskBitmap. A size change or setRadius recycles it, and the next draw rebuilds it from
 * the current radii.
 */
package cn.belnorex.ui.core.circularview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角图
 */
public class CircularImageView extends MaskedImage {

	public int topLeftRadius;
	public int topRightRadius;
	public int bottomLeftRadius;
	public int bottomRightRadius;
	public float[] radiusArray;

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Path.addRoundRect takes an x and y radius for each corner, clockwise from top-left:
	 * top-left, top-right, bottom-right, bottom-left. So setRadius(12) fills all eight slots with
	 * 12.
	 */
	private float[] getRadiusArray() {
		if (radiusArray == null) {
			radiusArray = new float[8];
		}
		radiusArray[0] = topLeftRadius;
		radiusArray[1] = topLeftRadius;
		radiusArray[2] = topRightRadius;
		radiusArray[3] = topRightRadius;
		radiusArray[4] = bottomRightRadius;
		radiusArray[5] = bottomRightRadius;
		radiusArray[6] = bottomLeftRadius;
		radiusArray[7] = bottomLeftRadius;
		return radiusArray;
	}

	@Override
	public final Bitmap createMask() {
		Bitmap mask = Bitmap.createBitmap(getWidth(),
				getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only alpha counts under DST_IN, so black simply makes the shape fully opaque.
		paint.setColor(Color.BLACK);
		Path path = new Path();
		path.addRoundRect(new RectF(0,0 , getWidth(), getHeight()
		), getRadiusArray(), Path.Direction.CW);
		maskCanvas.drawPath(path, paint);
		return mask;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		invalidate();
	}

	/**
	 * 设置圆角
	 * @param radius 半径
	 */
	public void setRadius(int radius) {
		// Writing the corner fields directly changes nothing on screen until the cached mask is
		// dropped, as done below.
		this.topLeftRadius = radius;
		this.topRightRadius = radius;
		this.bottomLeftRadius = radius;
		this.bottomRightRadius = radius;

		radiusArray = null;

		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		invalidate();
	}

}
