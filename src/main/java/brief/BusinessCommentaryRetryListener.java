/*
 * Retries loading the business commentary pages by handing the stored Flowable, indicator,
 * ViewPager and title adapter back to the activity's bindPages. Those references are captured once
 * in the constructor and reused on each retry.
 */
package brief;

import androidx.viewpager.widget.ViewPager;

import cn.belnorex.ui.core.FailedLoadingEmptyLayout.RetryListener;

import com.symetor.asia.market.detail.brief.view.BusinessCommentaryActivity;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;

import io.reactivex.Flowable;

public final class BusinessCommentaryRetryListener implements RetryListener {
    public final BusinessCommentaryActivity activity;
    public final Flowable source;
    public final CenterScaleIndicator indicator;
    public final ViewPager viewPager;
    public final PageTitleAdapter adapter;

    public BusinessCommentaryRetryListener(BusinessCommentaryActivity activity, Flowable businessCommentarySource, CenterScaleIndicator indicator, ViewPager viewPager, PageTitleAdapter adapter) {
        this.activity = activity;
        this.source = businessCommentarySource;
        this.indicator = indicator;
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    @Override
    public final void onRetry() {
        BusinessCommentaryActivity companion = this.activity;
        Flowable source = this.source;
        CenterScaleIndicator indicator = this.indicator;
        ViewPager viewPager = this.viewPager;
        PageTitleAdapter adapter = this.adapter;
        companion.bindPages(source, indicator, viewPager, adapter);
    }
}
