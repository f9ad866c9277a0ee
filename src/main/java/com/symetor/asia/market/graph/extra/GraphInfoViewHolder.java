/*
 * Binds one deal row: title, content and detail text with their colours. For stock codes that are
 * not mainland-market codes, it also shows a side symbol and flashes the top row's background
 * once. The adapter creates each holder with its hasMoreData flag; when that flag is true, rows
 * get a fixed height and never flash. The highlighted flag on each DealItem makes the flash happen
 * once per item rather than once per bind.
 */
package com.symetor.asia.market.graph.extra;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;
import com.symetor.asia.market.graph.layout.GraphInfoListLayout;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.resource.widget.DoubleTapVibratorLinearLayout;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

import stock.colors.StockColorUtil;

import theme.ThemeColors;

public class GraphInfoViewHolder extends RecyclerViewHolder<GraphInfoListLayout.DealItem> {
    public final Context context;
    public final DoubleTapVibratorLinearLayout itemLayout;
    public final TextView titleText;
    public final TextView contentText;
    public final TextView detailText;
    public final View dividerLine;
    public final TextView symbolText;
    public final boolean highlightDisabled;
    public final String stockCode;


    public GraphInfoViewHolder(@NonNull ViewGroup parent, boolean noAnimation, String stockCode) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_graph_info_listview_item, parent, false));
        context = parent.getContext();
        itemLayout = itemView.findViewById(R.id.dtvll_item_layout);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.actv_content);
        detailText = itemView.findViewById(R.id.actv_detail);
        dividerLine = itemView.findViewById(R.id.v_common_line);
        symbolText = itemView.findViewById(R.id.tv_symbol);

        this.highlightDisabled = noAnimation;
        this.stockCode = stockCode;
        // A fixed height of a tenth of the parent's measured height fits ten rows, matching a full
        // page of 10 deals; a 600 px parent gives 60 px rows.
        if (noAnimation) {
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            params.height = parent.getMeasuredHeight() / 10;
        }
    }

    @Override
    public final void bind(int position, GraphInfoListLayout.DealItem data) {
        titleText.setText(data.title);
        contentText.setText(data.content);
        detailText.setText(data.detail);
        contentText.setTextColor(data.contentColor);
        detailText.setTextColor(data.detailColor);

        // Holders are recycled, so the background, gesture and divider are reset on every bind
        // before any highlight is applied.
        itemLayout.setBackground(null);
        itemLayout.setEnableGesture(false);
        dividerLine.setVisibility(View.GONE);

        if (!MarketUtils.INSTANCE.isMainlandMarket(stockCode)) {
            int highlightColor;
            int textColor;

            String side = data.side;
            String displayText = data.displayText;

            textColor = ContextCompat.getColor(context, ThemeColors.getTextColorRes());
            // Null, empty or whitespace-only display text counts as empty, and the raw side code
            // is shown instead.
            boolean empty = displayText == null || TextUtils.isEmpty(displayText.trim());
            if (!empty) {
                symbolText.setText(displayText);
                highlightColor = ContextCompat.getColor(context, R.color.resource_color_80_ff);
            } else {
                symbolText.setText(side);
                // Side B takes the rise colours (change 1) and side S the fall colours (change
                // -1), ignoring case; any other side keeps the theme text colour and the fixed
                // highlight colour.
                if ("B".equalsIgnoreCase(side)) {
                    textColor = StockColorUtil.getChangeTextColor(1, context);
                    highlightColor = StockColorUtil.getChangeTranslucentColor(1, context);
                } else if ("S".equalsIgnoreCase(side)) {
                    textColor = StockColorUtil.getChangeTextColor(-1, context);
                    highlightColor = StockColorUtil.getChangeTranslucentColor(-1, context);
                } else {
                    highlightColor = ContextCompat.getColor(context, R.color.resource_color_80_ff);
                }
            }
            symbolText.setTextColor(textColor);
            // Only position 0 flashes, which is where DealInsertTask puts each new deal. Marking
            // the item first stops a later rebind of the same item, for example after scrolling,
            // from flashing it again.
            if (!highlightDisabled && position == 0 && !data.highlighted) {
                data.highlighted = true;

                // The background goes from transparent to the highlight colour and back over one
                // second. The ArgbEvaluator blends each colour channel separately instead of
                // interpolating the packed int as one number.
                ObjectAnimator animator = ObjectAnimator.ofInt(itemView, "backgroundColor", 0, highlightColor, 0);

                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(1000);
                animator.setRepeatCount(0);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setEvaluator(new ArgbEvaluator());
                animator.start();
            }
        }
    }
}
