/*
 * A password edit text variant whose measured size, on any axis with an AT_MOST spec, shrinks to
 * just the compound padding of that axis.
 */
package cn.belnorex.ui.core.password;

import android.graphics.Canvas;

public class GridPaddingPwdEditText extends PasswordEditText{

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        int width;
        int height;
        // Under AT_MOST the axis is sized from its compound paddings alone; for example, left 10
        // plus right 10 gives a width of 20. EXACTLY and UNSPECIFIED specs use the spec size as
        // given.
        if (widthMode == MeasureSpec.AT_MOST){
            width = getCompoundPaddingLeft() + getCompoundPaddingRight();
        }else {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST){
            height = getCompoundPaddingTop() + getCompoundPaddingBottom();
        }else {
            height = heightSize;
        }
        setMeasuredDimension(width,height);

    }

    @Override
    public final void onDraw(Canvas canvas) {
        getHeight();
        throw null;
    }
}
