/*
 * A radio button whose drawing only defers to the parent class and adds nothing of its own.
 */
package cn.belnorex.ui.core.badgeView;

import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatRadioButton;

public class BadgeRadioButton extends AppCompatRadioButton {

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected BadgeRadioButton() {
		super(null);
	}

}
