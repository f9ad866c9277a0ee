/*
 * Shows a stock name, with its code in parentheses when one is set, beside a percentage change,
 * and colours both texts and the background by the sign of that change. The constructor reads the
 * initial values from layout attributes and then calls refresh, which rebuilds every visible part
 * from the public fields. Those fields have no setters besides setWhiteTheme, so a change to any
 * of them shows only after refresh is called.
 */
package com.symetor.asia.resource.widget.stock;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.symetor.asia.resource.R;

import java.util.Locale;

/**
 * <p>股票名称-股票代码/涨跌幅</p>
 */
@SuppressWarnings("unused")
public class StockInfoView extends RelativeLayout {

    public final TextView nameView;
    public final TextView ratioView;
    public String stockName;
    public String stockCode;
    public double changeRatio;
    /**
     * When true, rises take the 0ab688 colour and falls take the ff4a4a colour, instead of the
     * other way round.
     */
    public boolean reverseColors = false;
    public boolean whiteTheme = false;

    public StockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.resource_stock_info_view, this);
        nameView = findViewById(R.id.tv_stock_name);
        ratioView = findViewById(R.id.tv_stock_ratio);

        TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.StockInfoView);
        stockName = styledAttr.getString(R.styleable.StockInfoView_stockName);
        stockCode = styledAttr.getString(R.styleable.StockInfoView_stockCode);
        // Read as a float attribute and stored widened to a double; it defaults to 0 when absent.
        changeRatio = styledAttr.getFloat(R.styleable.StockInfoView_changeRatio, 0f);
        styledAttr.recycle();
        refresh();
    }

    public final void refresh() {

        String s = TextUtils.isEmpty(stockCode)?stockName:(stockName + "(" + stockCode + ")");
        nameView.setText(s);

        // A ratio below 0 gives -1, a ratio of at least 0.005 gives 1, and anything in between
        // counts as flat. Double.compare orders -0.0 below 0.0, so -0.0 counts as falling.
        int trend = Double.compare(changeRatio, 0d) < 0?-1:(Double.compare(changeRatio, 0.005d) >= 0?1:0);
        // With reverseColors false, 1.234 gives trend 1, resource_color_ff4a4a and the red
        // background; -0.5 gives resource_color_0ab688 and the green one.
        int colorId = trend == 0? (whiteTheme ? R.color.resource_color_66:R.color.resource_color_adadb0)
                : ((trend > 0) == reverseColors ? R.color.resource_color_0ab688
                        : R.color.resource_color_ff4a4a);
        @ColorInt int color = ContextCompat.getColor(getContext(), colorId);
        setBackgroundResource(trend == 0? (whiteTheme ? R.drawable.resource_bg_stock_info_even_no_alpha :
                R.drawable.resource_bg_stock_info_even)
                : ((trend > 0) == reverseColors
                        ? R.drawable.resource_bg_stock_info_green
                        : R.drawable.resource_bg_stock_info_red));
        nameView.setTextColor(color);
        ratioView.setTextColor(color);
        // The value is printed as a signed percentage with two decimals, so 1.234 shows as
        // "+1.23%"; flat values always show "0.00%".
        ratioView.setText(trend == 0? "0.00%" : String.format(Locale.getDefault(),"%+.2f%%", changeRatio));
    }

    public void setWhiteTheme(boolean whiteTheme) {
        this.whiteTheme = whiteTheme;
        // The theme only changes the flat style, so this refreshes only when changeRatio is
        // in the flat range [0, 0.005).
        if (Double.compare(changeRatio, 0d) >= 0 && Double.compare(changeRatio, 0.005d) < 0) {
            refresh();
        }
    }
}
