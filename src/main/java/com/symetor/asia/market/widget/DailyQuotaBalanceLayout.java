/*
 * A compound view showing a quota's name, subtitle, remaining balance, a percentage and a progress
 * bar. The constructor inflates the layout into this view and sets "--" placeholders. bindData
 * fills the views from PriceLimitData.Data and derives both the percentage and the progress from
 * left amount divided by initial amount.
 */
package com.symetor.asia.market.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.PriceLimitData;

import app.hex.ParseUtils;

import java.util.Locale;

public class DailyQuotaBalanceLayout extends ConstraintLayout {

    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView balanceView;
    public final ProgressBar progressBar;
    public final TextView percentView;

    public DailyQuotaBalanceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), R.layout.market_layout_daily_quota_balance, this);
        titleView = findViewById(R.id.tv_main_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        balanceView = findViewById(R.id.tv_balance);
        progressBar = findViewById(R.id.pb_progress);
        percentView = findViewById(R.id.tv_percent);

        // The subtitle gets no placeholder and stays as the layout defines it until bindData runs.
        titleView.setText("--");
        balanceView.setText("--");
        percentView.setText("--");
    }

    public final void bindData(PriceLimitData.Data data, String subTitle) {
        // Null data leaves every view showing whatever it showed before.
        if (data == null) {
            return;
        }
        titleView.setText(data.getName());
        // Newlines are removed before trimming. A null or empty subtitle becomes an empty string.
        subTitle = !TextUtils.isEmpty(subTitle) ? subTitle.replaceAll("\n", "").trim() : "";
        subtitleView.setText(subTitle);
        balanceView.setText(data.getLeftAmountText());
        double initialAmount = ParseUtils.parseDoubleOr(data.getInitialAmount(), 0.0);
        // Amounts that cannot be parsed read as 0.0. An initial amount of 0 gives a ratio of 0, so
        // no division by zero occurs.
        double ratio = initialAmount != 0.0 ? ParseUtils.parseDoubleOr(data.getLeftAmount(), 0.0) / initialAmount : 0.0;
        // Example: 3456.7 left of 10000 gives a ratio of 0.34567. The progress is round(34.567) =
        // 35, and the percent is round(3456.7) / 100 = 34.57, shown as "34.57%". The separator
        // follows the default locale.
        double progress = Math.round(ratio * 100.0);

        String format = "%.2f%%";
        double d = Math.round(ratio * 10000.0) / 100.0;
        String percent = String.format(Locale.getDefault(), format, d);
        percentView.setText(percent);
        progressBar.setProgress((int) progress);

    }

}
