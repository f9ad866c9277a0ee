/*
 * Binds each row of the detail table's left title column. A highlight value of 1 gives primary
 * text color and any other value gives secondary. Text size is 12sp in dark mode and 14sp
 * otherwise. Level 1 rows show the blue marker line, level 3 rows the gray one, and all other
 * levels neither. When the gray line shows, its top and bottom margins and its background are
 * chosen from whether the rows just before and after are selectable, as reported by the detail
 * activity.
 */
package app.finance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.finance.FinanceDetailActivity;
import com.symetor.asia.network.model.market.FinanceDetailData;

import app.market.adapter.FinanceItemAdapter;
import app.market.adapter.ViewHolder2;
import theme.ThemeColors;

public final class FinanceDetailItemAdapter extends FinanceItemAdapter<FinanceDetailData.Item> {
    public final FinanceDetailActivity detailActivity;

    /**
     * Takes two activity arguments: the first is kept for the dark-mode flag and the selectability
     * lookups, and the second is handed to the base adapter.
     */
    public FinanceDetailItemAdapter(FinanceDetailActivity activity, FinanceDetailActivity hostActivity, int layoutRes) {
        super(hostActivity, layoutRes);
        this.detailActivity = activity;
    }

    @Override
    public final void bindView(FinanceDetailActivity activity, ViewHolder2 viewHolder, FinanceDetailData.Item item, int position) {
        TextView leftTextView = (TextView) viewHolder.findView(R.id.tv_table_content_item_left);
        if (item.getHighlight().intValue() == 1) {
            leftTextView.setTextColor(ContextCompat.getColor(activity, ThemeColors.getPrimaryTextColor()));
        } else {
            leftTextView.setTextColor(ContextCompat.getColor(activity, ThemeColors.getSecondaryTextColor()));
        }
        FinanceDetailActivity detailActivity = this.detailActivity;
        int i = 14;
        if (detailActivity.isDarkMode) {
            i = 12;
        }
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is in scaled pixels.
        leftTextView.setTextSize(2, (float) i);
        View blueLineView = viewHolder.findView(R.id.v_line_blue);
        View grayLineView = viewHolder.findView(R.id.v_line_gray);
        leftTextView.setText(item.getTitle());
        if (item.getLevel().intValue() == 1) {
            blueLineView.setVisibility(View.VISIBLE);
            grayLineView.setVisibility(View.GONE);
        } else if (item.getLevel().intValue() == 3) {
            blueLineView.setVisibility(View.GONE);
            grayLineView.setVisibility(View.VISIBLE);
        } else {
            blueLineView.setVisibility(View.GONE);
            grayLineView.setVisibility(View.GONE);
        }
        // Reads back the visibility set just above, so this block runs only for level 3 rows.
        if (grayLineView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) grayLineView.getLayoutParams();
            int dpToPix = app.util.CommonUtils.dpToPx(7.0f);
            // Positions one before and one after are passed unchanged, even at the list edges, and
            // isItemSelectable decides for them.
            boolean previousSelectable = detailActivity.isItemSelectable(position - 1);
            boolean nextSelectable = detailActivity.isItemSelectable(position + 1);
            // A 7dp margin goes on each side whose neighbour is selectable, and the background
            // variant matches. For example, if only position - 1 is selectable, the line gets a
            // 7dp top margin, a 0 bottom margin and the _top background. If neither neighbour is
            // selectable, both margins are 0 and a plain color is used.
            if (previousSelectable && nextSelectable) {
                layoutParams.topMargin = dpToPix;
                layoutParams.bottomMargin = dpToPix;
                grayLineView.setBackgroundResource(R.drawable.market_background_radius_8_white_10);
            } else if (previousSelectable) {
                layoutParams.topMargin = dpToPix;
                layoutParams.bottomMargin = 0;
                grayLineView.setBackgroundResource(R.drawable.market_background_radius_8_white_10_top);
            } else if (nextSelectable) {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = dpToPix;
                grayLineView.setBackgroundResource(R.drawable.market_background_radius_8_white_10_bottom);
            } else {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                grayLineView.setBackgroundResource(R.color.resource_color_1a_ff);
            }
        }
    }
}
