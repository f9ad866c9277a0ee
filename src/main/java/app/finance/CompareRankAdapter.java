/*
 * Backs a list of ranked comparison rows. Callers fill the public items list and then notify the
 * adapter. getView inflates layoutRes only when no recycled view is given, caches the row's four
 * views in a RankViewHolder tag, and writes each RankItem's rank text, name, value text and
 * progress into them. The row at position 1 is styled apart from the others: yellow bar, gold
 * number and primary-text title. When a FinanceDataBinder listener is set, that row also gets a
 * visible help icon that opens FinanceCompareClickListener on the binder's owner frame with
 * argument 2, and every other row gets a hidden icon with no click listener.
 */
package app.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;

import java.util.ArrayList;

import theme.ThemeColors;

public final class CompareRankAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final int layoutRes;
    /**
     * Owned and filled by callers; getCount and getView read it directly, so changes only appear
     * after notifyDataSetChanged.
     */
    public final ArrayList<RankItem> items;
    /**
     * Optional; while it is null, getView never touches the help icon, so a recycled view keeps
     * whatever visibility and click listener it last had.
     */
    public FinanceDataBinder listener;

    public CompareRankAdapter(BaseTranslucentActivity baseTranslucentActivity, int layoutRes) {
        inflater = LayoutInflater.from(baseTranslucentActivity);
        this.layoutRes = layoutRes;
        items = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are simply positions, so they do not follow an item when the list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(layoutRes, parent, false);
            // A holder is created only together with a new view; a recycled convertView already
            // carries one in its tag.
            view.setTag(new RankViewHolder(view));
        } else {
            view = convertView;
        }
        RankViewHolder vh = (RankViewHolder) view.getTag();
        RankItem item = (RankItem) items.get(position);
        ProgressBar progressBar = vh.progressBar;
        TextView valueView = vh.valueView;
        TextView titleView = vh.titleView;
        TextView numberView = vh.numberView;
        progressBar.setProgress(item.progress);
        numberView.setText(item.rankText);
        titleView.setText(item.name);
        valueView.setText(item.valueText);
        Context context = parent.getContext();
        // Both branches set the drawable and all three colors because recycled views keep the
        // styling of the row they last showed; for example, a view reused from row 1 for row 3
        // would otherwise stay yellow and gold.
        if (position == 1) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.resource_skin_compare_progress_yellow));
            numberView.setTextColor(ContextCompat.getColor(context, R.color.resource_color_utility_gold_ffd032));
            titleView.setTextColor(ContextCompat.getColor(context, ThemeColors.getPrimaryTextColor()));
            valueView.setTextColor(ContextCompat.getColor(context, ThemeColors.getPrimaryTextColor()));
        } else {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.resource_skin_ratio_progress));
            numberView.setTextColor(ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff));
            titleView.setTextColor(ContextCompat.getColor(context, ThemeColors.getSecondaryTextColor()));
            valueView.setTextColor(ContextCompat.getColor(context, ThemeColors.getPrimaryTextColor()));
        }
        FinanceDataBinder dataBinder = this.listener;
        if (dataBinder != null) {
            FinanceFrame financeCompareView = dataBinder.getOwner();
            View ivHelp = view.findViewById(R.id.iv_help);
            if (position == 1) {
                ivHelp.setVisibility(View.VISIBLE);
                ivHelp.setOnClickListener(new FinanceCompareClickListener(financeCompareView, 2));
            } else {
                // The listener is cleared as well as hidden, so a view recycled from row 1 cannot
                // open help from another row.
                ivHelp.setOnClickListener(null);
                ivHelp.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Immutable row data; prefix, suffix and stockType are carried along, but getView shows only
     * rankText, name, valueText and progress.
     */
    public static final class RankItem {
        public final String name;
        public final String prefix;
        public final int progress;
        public final String rankText;
        public final String stockType;
        public final String suffix;
        public final String valueText;

        public RankItem(String rankText, String name, String valueText, String prefix, String suffix, int progress, String stockType) {
            this.rankText = rankText;
            this.name = name;
            this.progress = progress;
            this.valueText = valueText;
            this.prefix = prefix;
            this.suffix = suffix;
            this.stockType = stockType;
        }
    }

    /**
     * Looks up the four row views once at inflation, so getView does not repeat these findViewById
     * calls for every bind.
     */
    public final class RankViewHolder {
        public final TextView numberView;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final TextView valueView;

        public RankViewHolder(View view) {
            this.numberView = view.findViewById(R.id.tv_number);
            this.titleView = view.findViewById(R.id.tv_title);
            this.valueView = view.findViewById(R.id.tv_value);
            this.progressBar = view.findViewById(R.id.progress);
        }
    }
}
