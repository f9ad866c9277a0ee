/*
 * Lists a company's share buybacks, one row per BuybackModel showing price, amount and date, with
 * the base class's loading row when enabled. Each row's skin is re-applied whenever it is attached
 * to a window.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.NumberFormats;
import app.widget.AppLanguage;
import app.hex.NumberFormatUtils;
import app.hex.ParseUtils;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.HKCompanyResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CompanyBuyBackAdapter extends AbsInfoFooterLoadingAdapter<HKCompanyResp.BuybackModel> {

    public CompanyBuyBackAdapter(RecyclerView recyclerView, boolean footerLoadingEnabled) {
        super(recyclerView, footerLoadingEnabled);
    }

    @Override
    public final RecyclerViewHolder createDataViewHolder(ViewGroup parent) {
        return new BuyBackViewHolder(parent);
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only an itemView whose context is a BaseActivity gets the skin applied; rows in any
        // other context keep their inflated look.
        if (holder.itemView.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) holder.itemView.getContext();
            activity.onTargetViewSkinChanged(holder.itemView);
        }
    }

    /*
     * ============================================================
     * view holder
     * ============================================================
     */

    public final class BuyBackViewHolder extends RecyclerViewHolder<HKCompanyResp.BuybackModel> {

        public final TextView priceView;
        public final TextView amountView;
        public final TextView timeView;

        public BuyBackViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_com_buy_back_holder_item, parent, false));
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public final void bind(int position, HKCompanyResp.BuybackModel model) {
            // Price and date are shown as received; only the amount is parsed and reformatted.
            priceView.setText(model.price);

            boolean hkLanguage = AppLanguage.isHkLanguage();

            String result;
            DecimalFormat decimalFormat = NumberFormats.DEFAULT_FORMAT;
            String asalAggrtAmt = model.amount;
            // A null or unparseable amount leaves value null, and the row then shows "--".
            BigDecimal value = ParseUtils.parseBigDecimal(asalAggrtAmt);
            // Under the Hong Kong language setting the amount is divided by 100 at 3 decimals with
            // HALF_UP, e.g. "12345.67" becomes 123.457 and is formatted with 3 places; otherwise
            // the parsed value is formatted with 2 places.
            if (value != null && hkLanguage) {
                BigDecimal quotient = value.divide(new BigDecimal(100), 3, RoundingMode.HALF_UP);
                result = NumberFormatUtils.formatBigDecimal(quotient, 3);
            } else if (value != null) {
                result = NumberFormatUtils.formatBigDecimal(value, 2);
            } else {
                result = "--";
            }

            amountView.setText(result);

            timeView.setText(model.date);
        }
    }
}
