package cn.belnorex.ui.core.circularview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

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

	public abstract Bitmap createMask();

	@Override
	public final void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			// Without a drawable, this method draws nothing.
			return;
		}
		try {
			// layers generate colors directly instead of working on
			// top of background on image display
			// 生成颜色的层直接在背景图像显示上工作
			canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(),
					null, Canvas.ALL_SAVE_FLAG
			);
			drawable.draw(canvas);

			if (maskBitmap == null || maskBitmap.isRecycled()) {
				maskBitmap = createMask();
			}
			if (maskBitmap != null) {
				canvas.drawBitmap(maskBitmap, 0, 0, null);
			}
			canvas.restore();
		} catch (Exception e) {//防止回收后的图片重绘时报错
			Logs.facade.error("localStringBuilder== Attempting to draw with recycled bitmap.");
		}
	}

	protected MaskedImage() {
		super(null);
	}

}
