package com.symetor.asia.market.detail.brief.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.symetor.asia.app.ClickDispatcher;
import com.symetor.asia.market.R;

/**
 * Header bar with a back button, a main title and a subtitle. The constructor inflates the header
 * layout, gives the back button a click dispatcher and applies the main_title and sub_title XML
 * attributes. The setters let code replace either text later, by string resource id or by
 * CharSequence.
 */
public class SubtitleLayout extends FrameLayout
{
    public static final int DEFAULT_FLAG = 0;
    public final TextView subtitleView;
    public final TextView titleView;
    
    public SubtitleLayout(@NonNull final Context context, @Nullable final AttributeSet set) {
        super(context, set, 0);
        View.inflate(context, R.layout.market_header_with_second_title_blue_back, this);
        this.titleView = (TextView)this.findViewById(R.id.actv_header_title);
        this.subtitleView = (TextView)this.findViewById(R.id.actv_subtitle);
        this.findViewById(R.id.iv_header_back).setOnClickListener(new ClickDispatcher(this, 29));
        // Attributes are read against R.styleable.SubtitleLayout; the array is recycled once both
        // are read, as Android requires.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.SubtitleLayout);
        // An attribute that is not set gives null, which leaves the text view empty.
        this.setMainTitle(obtainStyledAttributes.getString(R.styleable.SubtitleLayout_main_title));
        this.setSubtitle(obtainStyledAttributes.getString(R.styleable.SubtitleLayout_sub_title));
        obtainStyledAttributes.recycle();
    }
    
    /**
     * An int argument selects these overloads, so it must be a valid string resource id, not a
     * number to display.
     */
    public void setMainTitle(@StringRes final int text) {
        this.titleView.setText(text);
    }
    
    public void setSubtitle(@StringRes final int text) {
        this.subtitleView.setText(text);
    }
    
    public void setMainTitle(final CharSequence text) {
        this.titleView.setText(text);
    }
    
    public void setSubtitle(final CharSequence text) {
        this.subtitleView.setText(text);
    }
}
