package cn.belnorex.ui.core.circularview;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.belnorex.logger.Logs;

/**
 * 绘制使图片圆角
 */
public abstract class MaskedImage extends AppCompatImageView {

	/**
	 * Cached mask, rebuilt by onDraw when it is null or recycled.
	 */
	public Bitmap maskBitmap;

	/**
	 * Keeps the image only where the mask is opaque.
	 */
	private final Paint maskPaint = new Paint();

	public abstract Bitmap createMask();

	@Override
	public final void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			// Without a drawable, this method draws nothing.
			return;
		}
		int saveCount = canvas.getSaveCount();
		try {
			// layers generate colors directly instead of working on
			// top of background on image display
			// 生成颜色的层直接在背景图像显示上工作
			canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(),
					null, Canvas.ALL_SAVE_FLAG
			);
			// The image matrix places the drawable as the scale type asks.
			int imageSave = canvas.save();
			canvas.concat(getImageMatrix());
			drawable.draw(canvas);
			canvas.restoreToCount(imageSave);

			if (maskBitmap == null || maskBitmap.isRecycled()) {
				maskBitmap = createMask();
			}
			if (maskBitmap != null) {
				canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
			}
			canvas.restore();
		} catch (Exception e) {//防止回收后的图片重绘时报错
			Logs.facade.error("localStringBuilder== Attempting to draw with recycled bitmap.");
			canvas.restoreToCount(saveCount);
		}
	}

	protected MaskedImage(Context context) {
		this(context, null);
	}

	protected MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setFilterBitmap(false);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

}
