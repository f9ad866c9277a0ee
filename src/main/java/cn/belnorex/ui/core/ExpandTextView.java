/*
 * Text view that folds long text to foldLine lines, ending in "..." plus an unfold label that
 * works as a clickable toggle. An outside setText stores the full string in fullText and clears
 * drawn. The next onDraw lays fullText out; if it needs more than foldLine lines, a collapsed view
 * binary-searches a truncation and an expanded, refoldable view appends the fold label. The
 * spanned result is set back with updatingText raised, so fullText is kept. While collapsed,
 * onMeasure cuts the height to the first foldLine lines.
 */
package cn.belnorex.ui.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandTextView extends AppCompatTextView {

    public String foldText;
    public String unFoldText;
    public boolean canFoldAgain;
    /**
     * Whether the full text is shown; toggleSpan flips it only when no moreClickListener is set.
     */
    public boolean expanded = false;
    /**
     * False means the next onDraw rebuilds the displayed text; every draw sets it back to true.
     */
    public boolean drawn = false;
    public String fullText;
    /**
     * Raised only around onDraw's own setText, so that the truncated spannable does not replace
     * fullText.
     */
    public boolean updatingText = false;
    /**
     * Mirrors the values given to setLineSpacing, so every StaticLayout built here measures the
     * same way the text renders.
     */
    public float lineSpacingMultiplier = 1;
    public float lineSpacingExtra = 0;
    public int tailColor;
    /**
     * When the attribute is set, it becomes the link color and the span paints with ds.linkColor,
     * so pressed states apply; otherwise tailColor is used.
     */
    public final ColorStateList tailColorList;
    public int foldLine;
    public OnClickListener moreClickListener;

    public final ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (moreClickListener != null) {
                moreClickListener.onClick(widget);
            } else {
                ExpandTextView.this.expanded = !ExpandTextView.this.expanded;
                ExpandTextView.this.drawn = false;
                invalidate();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (tailColorList != null) {
                ds.setColor(ds.linkColor);
            } else {
                ds.setColor(tailColor);
            }
        }
    };

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        foldText = typeArray.getString(R.styleable.ExpandTextView_uiCoreFoldText);
        if (foldText == null) {
            foldText = getContext().getResources().getString(R.string.ui_core_expand_text_view_fold);
        }
        unFoldText = typeArray.getString(R.styleable.ExpandTextView_uiCoreUnFoldText);
        if (unFoldText == null) {
            unFoldText = getContext().getResources().getString(R.string.ui_core_expand_text_view_unfold);
        }
        // Defaults to four lines; values below 1 are rejected because truncation and measuring
        // read layout line foldLine - 1.
        foldLine = typeArray.getInt(R.styleable.ExpandTextView_uiCoreFoldLine, 4);
        if (foldLine < 1) {
            throw new RuntimeException("foldLine must not less than 1");
        }
        tailColor = typeArray.getColor(R.styleable.ExpandTextView_uiCoreTailTextColor,
                Color.parseColor("#499EF0"));
        canFoldAgain = typeArray.getBoolean(R.styleable.ExpandTextView_uiCoreCanFoldAgain, false);
        tailColorList = typeArray.getColorStateList(R.styleable.ExpandTextView_uiCoreTailTextColorList);
        if (tailColorList != null) {
            setLinkTextColor(tailColorList);
            // A zero highlight color removes the tint drawn behind a pressed link.
            setHighlightColor(0);
        }
        typeArray.recycle();
    }

    /**
     * Tests a cut of foldPosition chars followed by "..." and the unfold label. It returns 0 when
     * the result fills exactly foldLine lines and one more char, "A", would start a new line. It
     * returns 1 when the result is already too long and -1 when there is room. With foldLine 4: 4
     * lines, and 5 with "A", gives 0; 5 lines gives 1; 4 lines that stay 4 with "A" give -1.
     */
    public final int compareFoldPosition(int foldPosition, String fullText) {
        String full = fullText.substring(0, foldPosition) + "..." + unFoldText;
        Layout layout = buildLayout(full);
        Layout layoutA = buildLayout(full + "A");
        int lineCount = layout.getLineCount();
        int lineACount = layoutA.getLineCount();
        if (lineCount == getFoldLine() && lineACount == getFoldLine() + 1) {
            return 0;
        } else if (lineCount > getFoldLine()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Uses the content width, which is the view width minus the horizontal paddings, so line
     * counts match what is drawn.
     */
    public final StaticLayout buildLayout(String fullText) {
        return new StaticLayout(fullText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
    }

    public String getFoldText() {
        return foldText;
    }

    public String getFullText() {
        return fullText;
    }

    public int getTailColor() {
        return tailColor;
    }

    public String getUnFoldText() {
        return unFoldText;
    }

    @Override
    public final void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
    }

    /**
     * Binary-searches the longest prefix that, followed by "..." and the unfold text,
     * fills exactly the fold lines.
     */
    public final String truncateToFold(final String fullText) {
        // The search runs over cut positions 0 to length - 1. A result of 1 moves top below center
        // and -1 moves bottom above it. With 100 chars the first center is 49; if that is too
        // long, top becomes 48 and center 24.
        int bottom = 0;
        int top = fullText.length() - 1;
        int center = bottom + (top - bottom) / 2;
        int compareValue = compareFoldPosition(center, fullText);
        while (compareValue != 0 && top > bottom) {
            if (compareValue > 0) {
                top = center - 1;
            } else {
                bottom = center + 1;
            }
            center = (bottom + top) / 2;
            compareValue = compareFoldPosition(center, fullText);
        }
        // With no exact fit, the whole text plus the tail is tried. If it overflows, the text is
        // cut at the end of the last allowed line, capped at the text length because the layout
        // includes the tail. One more char is dropped and the search repeats on that shorter
        // string. A cut of at most one char leaves only the tail.
        if (compareValue == 0) {
            return fullText.substring(0, center) + "..." + unFoldText;
        } else {
            String result = fullText + "..." + unFoldText;
            final Layout layout = buildLayout(result);
            if (layout.getLineCount() > getFoldLine()) {
                int endPosition = layout.getLineEnd(getFoldLine() - 1);
                endPosition = fullText.length() < endPosition ? fullText.length() : endPosition;
                if (endPosition <= 1) {
                    return "..." + unFoldText;
                } else {
                    return truncateToFold(fullText.substring(0, endPosition - 1));
                }
            } else {
                return result;
            }
        }
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only an outside call, or an empty fullText, replaces fullText and forces a rebuild.
        if (TextUtils.isEmpty(fullText) || !updatingText) {
            drawn = false;
            fullText = String.valueOf(text);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Rebuilding only while drawn is false keeps the setText below, which triggers another
        // draw, from looping.
        if (!drawn) {
            String newText = fullText;
            StaticLayout layout = buildLayout(newText);
            if (layout.getLineCount() <= getFoldLine()) {
                setText(fullText);
            } else {
                SpannableString spannable = new SpannableString(fullText);
                // Expanded text without canFoldAgain stays plain, with no toggle span.
                if (expanded) {
                    if (canFoldAgain) {
                        newText = fullText + foldText;
                        spannable = new SpannableString(newText);
                        // The span covers only the trailing label; for example, 50 chars plus a
                        // 2-char label span 50 to 52.
                        int toggleStartPosition = (newText.length() - foldText.length());
                        int toggleEndPosition = newText.length();
                        spannable.setSpan(toggleSpan, toggleStartPosition, toggleEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    newText = truncateToFold(fullText);
                    spannable = new SpannableString(newText);
                    int toggleStartPosition = (newText.length() - unFoldText.length());
                    int toggleEndPosition = newText.length();
                    spannable.setSpan(toggleSpan, toggleStartPosition, toggleEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                updatingText = true;
                setText(spannable);
                // LinkMovementMethod routes taps on the span to toggleSpan.onClick.
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        super.onDraw(canvas);
        // Clearing updatingText after the draw lets the next outside setText store new full text.
        drawn = true;
        updatingText = false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While collapsed, the text up to the end of line foldLine is laid out again at the
        // measured content width, and the height becomes that layout plus the vertical paddings.
        if (!expanded) {
            final Layout layout = getLayout();
            int foldLine = getFoldLine();
            if (foldLine < layout.getLineCount()) {
                int endPosition = layout.getLineEnd(foldLine - 1);
                if (endPosition > 0) {
                    CharSequence shortText = getText().subSequence(0, endPosition);
                    StaticLayout tempLayout = new StaticLayout(shortText.toString(), getPaint(),
                            getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                            Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
                    setMeasuredDimension(getMeasuredWidth(),
                            tempLayout.getHeight() + getPaddingTop() + getPaddingBottom());
                }
            }
        }
    }

    public void setFoldText(String foldText) {
        this.foldText = foldText;
        drawn = false;
        invalidate();
    }

    public void setUnFoldText(String unFoldText) {
        this.unFoldText = unFoldText;
        drawn = false;
        invalidate();
    }

    /**
     * Leaves drawn set: no rebuild is needed, because toggleSpan reads tailColor at draw time.
     */
    public void setTailColor(int tailColor) {
        this.tailColor = tailColor;
        invalidate();
    }

    public int getFoldLine() {
        return foldLine;
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        drawn = false;
        invalidate();
    }

    public void setCanFoldAgain(boolean canFoldAgain) {
        this.canFoldAgain = canFoldAgain;
        drawn = false;
        invalidate();
    }

    /**
     * With a listener set, tapping the tail only calls the listener and no longer toggles
     * expanded.
     */
    public void setOnMoreClickListener(OnClickListener onMoreClickListener) {
        this.moreClickListener = onMoreClickListener;
    }
}
