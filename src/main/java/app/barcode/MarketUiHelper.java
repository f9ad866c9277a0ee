/*
 * Chooses rise and fall colours according to the user's colour mode and shows a single-button
 * explanation dialog whose text depends on a numeric type.
 */
package app.barcode;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.symetor.asia.market.R;
import stock.colors.StockColorUtil;
import dialog.CommonDialog;

public final class MarketUiHelper {
    /**
     * first is the rise colour and second the fall colour in the default mode; greenUpRedDown
     * swaps which one each sign gets.
     */
    public static final Pair<Integer, Integer> PRICE_COLORS =
            new Pair<>(R.color.resource_color_ff4a4a, R.color.resource_color_0ab688);

    /**
     * A positive sign gets the rise colour and a negative sign the fall colour, each swapped in
     * greenUpRedDown mode. A zero sign always gets resource_color_ff, whatever the mode.
     */
    public static int getPriceColor(Context context, int sign) {
        // 1. 非绿涨红跌模式 或者 绿涨红跌; 2. 涨>跌>无
        return ContextCompat.getColor(context,
                sign > 0 ? StockColorUtil.greenUpRedDown ? PRICE_COLORS.second : PRICE_COLORS.first :
                        sign < 0 ? StockColorUtil.greenUpRedDown ? PRICE_COLORS.first : PRICE_COLORS.second : R.color.resource_color_ff);
    }

    public static void showExplainDialog(int type, Context context) {
        String text;
        // Types 0, 1 and 3 have their own text; type 2 and any unknown value fall through to the
        // holding-ratio text.
        switch (type) {
            case 0:
                text = context.getString(R.string.market_today_capital_explain);
                break;
            case 1:
                text = context.getString(R.string.market_multi_capital_explain);
                break;
            case 3:
                text = context.getString(R.string.market_short_selling_ratio_explain);
                break;
            case 2:
            default:
                text = context.getString(R.string.market_holding_ratio_explain);
                break;
        }
        CommonDialog dialog = new CommonDialog(context, R.layout.resource_unified_dialog_single_button, 0);
        dialog.setText(R.id.tv_dialog_content, text);
        dialog.setClick(R.id.tv_dialog_btn, null);
        // The show listener is installed before show() so that it is in place when the dialog
        // appears.
        dialog.dialog.setOnShowListener(new DialogShowListener(context, 0));
        dialog.show();
    }

}
