/*
 * A password edit text variant whose sole override is onDraw, which reads the view's size.
 */
package cn.belnorex.ui.core.password;

import android.graphics.Canvas;

public class UnderlinePasswordEditText extends PasswordEditText {

    @Override
    public final void onDraw(Canvas canvas) {
        getWidth();
        getHeight();
        throw null;
    }
}
