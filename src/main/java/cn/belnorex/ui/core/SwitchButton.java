/*
 * Draws a toggle whose thumb position is a float progress from 0 to 1, kept apart from the checked
 * state so it can be animated. setChecked moves progress, and onDraw lays out the track, label and
 * thumb from the padded bounds and progress. drawableStateChanged keeps the back drawable's
 * checked look in step with the switch. The on and off labels survive recreation through
 * SavedState, while the checked state is left to CompoundButton's own saved state.
 */
package cn.belnorex.ui.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

/**
 * An on/off switch: a track (the back drawable, whose checked state follows the switch) and a
 * round thumb that slides to the right when checked. A click toggles it and calls the checked
 * listener. The on and off texts, when set, are drawn on the free side of the track.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Length of the thumb's slide, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;

    private Drawable backDrawable;
    private CharSequence onText;
    private CharSequence offText;

    /** 0 with the thumb on the left (off), 1 on the right (on). */
    private float progress;
    /**
     * Only one slide runs at a time; setChecked cancels the previous one before starting another.
     */
    private ValueAnimator progressAnimator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Cached so the dp sizes in measuring and drawing need no lookup per frame.
     */
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // Clickable unless the layout leaves the tap to the switch's row (android:clickable="false").
        setClickable(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
        setFocusable(true);
        // Sets progress again after super, so the thumb starts at the side of the initial checked
        // state without sliding.
        progress = isChecked() ? 1f : 0f;
        // Labels are 10sp, so they scale with the user's font size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics()));
    }

    public Drawable getBackDrawable() {
        return backDrawable;
    }

    public void setBackDrawable(Drawable drawable) {
        // The old drawable's callback is removed so it no longer invalidates this view.
        if (backDrawable != null) {
            backDrawable.setCallback(null);
        }
        backDrawable = drawable;
        if (drawable != null) {
            // Together with verifyDrawable, the callback lets the drawable's own invalidations
            // redraw this view. The current state is copied in so its checked look is right before
            // the next state change.
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public void setText(CharSequence onText, CharSequence offText) {
        this.onText = onText;
        this.offText = offText;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, which updates isChecked().
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        float target = checked ? 1f : 0f;
        if (progressAnimator != null) {
            // Cancelling leaves progress where the running slide stopped, so a quick second toggle
            // slides back from midway: at progress 0.4, switching off animates from 0.4 to 0.
            progressAnimator.cancel();
        }
        // A change on a shown switch slides the thumb; otherwise it jumps.
        if (changed && isAttachedToWindow() && getWidth() > 0) {
            progressAnimator = ValueAnimator.ofFloat(progress, target);
            progressAnimator.setDuration(ANIMATION_DURATION);
            progressAnimator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            progressAnimator.start();
        } else {
            // When the switch is detached, or not yet laid out, the thumb jumps, because a slide
            // there would not be seen.
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 51 by 31 dp plus padding, and resolveSize lets the parent's spec
        // override it. At density 2 with no padding, the switch asks for 102 by 62.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful drawable changes with the checked state, so others are left alone.
        if (backDrawable != null && backDrawable.isStateful()) {
            backDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == backDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when padding leaves no area.
        if (right <= left || height <= 0) {
            return;
        }
        // Track
        if (backDrawable != null) {
            backDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            backDrawable.draw(canvas);
        } else {
            // Without a back drawable, a pill in fixed on and off colours is drawn, rounded by
            // half the height.
            paint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xE5, 0xE5, 0xE5));
            rect.set(left, top, right, bottom);
            canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
        }
        // Text on the side the thumb has left
        float margin = 2 * density;
        // The thumb fills the height less a 2dp margin on each side.
        float thumbSize = height - 2 * margin;
        CharSequence text = isChecked() ? onText : offText;
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);
            String value = text.toString();
            float textWidth = paint.measureText(value);
            float free = (right - left) - thumbSize - 2 * margin;
            // free is the track width less the thumb and two margins. The label is centred in the
            // free part on the side away from the thumb, chosen by isChecked rather than progress,
            // so it switches at once while the thumb still slides. With width 102, height 62 and
            // density 2, margin is 4, thumb 54 and free 40, so a 20-wide on label starts at
            // 0+10+4=14.
            float textX = isChecked() ? left + (free - textWidth) / 2f + margin : right - margin - (free + textWidth) / 2f;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on the track's
            // middle line.
            float textY = top + height / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(value, textX, textY, paint);
        }
        // Thumb
        float travel = (right - left) - thumbSize - 2 * margin;
        // progress 0 puts the thumb centre at left+margin+radius and 1 puts it at
        // right-margin-radius. In the example above, that is 31 and 71 (travel 40).
        float cx = left + margin + thumbSize / 2f + travel * progress;
        float cy = top + height / 2f;
        paint.setColor(Color.WHITE);
        // The shadow is cleared right after the thumb is drawn, so the shared paint draws the next
        // frame's track and label without it.
        paint.setShadowLayer(margin, 0, margin / 2f, 0x33000000);
        canvas.drawCircle(cx, cy, thumbSize / 2f, paint);
        paint.clearShadowLayer();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the labels are added; the back drawable is not saved and must be set again by the
        // owner.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.onText = onText;
        state.offText = offText;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        setText(saved.onText, saved.offText);
        super.onRestoreInstanceState(saved.getSuperState());
    }

    static class SavedState extends View.BaseSavedState {

        public CharSequence onText;

        public CharSequence offText;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            // Restores only the superclass state; the texts are read by CREATOR.
            super(source);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order, onText then offText, must match the read order in createFromParcel.
            TextUtils.writeToParcel(onText, out, flags);
            TextUtils.writeToParcel(offText, out, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                // Reads must follow writeToParcel: the superclass state first, through the
                // constructor, then onText and offText.
                SavedState state = new SavedState(in);
                state.onText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
                state.offText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
                return state;
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
