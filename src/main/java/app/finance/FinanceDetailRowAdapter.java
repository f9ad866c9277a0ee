/*
 * Binds one row of the detail table's right-hand value columns, where each item is a list of
 * values spread across a fixed set of 21 TextViews. All views are first hidden, then at most 20
 * values are shown in order. A "--" value is colored with the tertiary text color, a value with
 * color code 0 with the primary text color, and any other code through
 * StockColorUtil.getChangeTextColor.
 */
package app.finance;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.finance.FinanceDetailActivity;
import com.symetor.asia.network.model.market.FinanceDetailData;

import java.util.List;

import app.market.adapter.FinanceItemAdapter;
import app.market.adapter.ViewHolder2;
import stock.colors.StockColorUtil;
import theme.ThemeColors;

public final class FinanceDetailRowAdapter extends FinanceItemAdapter<List<FinanceDetailData.Data>> {
    @Override
    public final void bindView(FinanceDetailActivity activity, ViewHolder2 viewHolder, List<FinanceDetailData.Data> obj, int position) {
        List list = (List) obj;
        int size = list.size();
        // Caps the shown cells at 20: a list of 25 values fills views 0 to 19, and a list of 8
        // fills views 0 to 7 and leaves the rest hidden.
        int count = 20;
        if (size <= 20) {
            count = list.size();
        }
        TextView[] views = {(TextView) viewHolder.findView(R.id.tv_table_content_right_title0), (TextView) viewHolder.findView(R.id.tv_table_content_right_title1), (TextView) viewHolder.findView(R.id.tv_table_content_right_title2), (TextView) viewHolder.findView(R.id.tv_table_content_right_title3), (TextView) viewHolder.findView(R.id.tv_table_content_right_title4), (TextView) viewHolder.findView(R.id.tv_table_content_right_title5), (TextView) viewHolder.findView(R.id.tv_table_content_right_title6), (TextView) viewHolder.findView(R.id.tv_table_content_right_title7), (TextView) viewHolder.findView(R.id.tv_table_content_right_title8), (TextView) viewHolder.findView(R.id.tv_table_content_right_title9), (TextView) viewHolder.findView(R.id.tv_table_content_right_title10), (TextView) viewHolder.findView(R.id.tv_table_content_right_title11), (TextView) viewHolder.findView(R.id.tv_table_content_right_title12), (TextView) viewHolder.findView(R.id.tv_table_content_right_title13), (TextView) viewHolder.findView(R.id.tv_table_content_right_title14), (TextView) viewHolder.findView(R.id.tv_table_content_right_title15), (TextView) viewHolder.findView(R.id.tv_table_content_right_title16), (TextView) viewHolder.findView(R.id.tv_table_content_right_title17), (TextView) viewHolder.findView(R.id.tv_table_content_right_title18), (TextView) viewHolder.findView(R.id.tv_table_content_right_title19), (TextView) viewHolder.findView(R.id.tv_table_content_right_title20)};
        // Every view is hidden first because rows are recycled; without this, a row with fewer
        // values would keep cells left over from a longer one. The value 8 is View.GONE.
        for (int i = 0; i < 21; i++) {
            views[i].setVisibility(8);
        }
        for (int i = 0; i < count; i++) {
            String value = ((FinanceDetailData.Data) list.get(i)).getValue();
            TextView textView = views[i];
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
            // The placeholder check comes first, so a "--" cell stays tertiary whatever its color
            // code is.
            if ("--".equals(value)) {
                textView.setTextColor(ContextCompat.getColor(activity, ThemeColors.getTertiaryTextColor()));
            } else if (((FinanceDetailData.Data) list.get(i)).getColor() == 0) {
                textView.setTextColor(ContextCompat.getColor(activity, ThemeColors.getPrimaryTextColor()));
            } else {
                textView.setTextColor(StockColorUtil.getChangeTextColor(((FinanceDetailData.Data) list.get(i)).getColor(), activity));
            }
        }
    }

    public FinanceDetailRowAdapter(FinanceDetailActivity activity, int layoutRes) {
        super(activity, layoutRes);
    }
}
