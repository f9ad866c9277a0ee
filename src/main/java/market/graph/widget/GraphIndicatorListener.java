package market.graph.widget;

import android.view.View;

import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphMoveListener;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.graph.layout.SuperGraphLayout;

import dispatch.EventTracker;
import indicator.OnIndicatorClickListener;

import java.io.Serializable;

public final class GraphIndicatorListener implements GraphMoveListener, OnIndicatorClickListener {

    public final SuperGraphLayout layout;

    public GraphIndicatorListener(SuperGraphLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onIndicatorClick(int position, final View referenceView) {
        Logs.info(android.support.v4.media.a_2.a(position, "graph indicator clicked position = "));
        layout.getContext();
        EventTracker.report();
        // The tab is switched before validation, so it still changes when the request type turns
        // out invalid.
        layout.tabIndicator.setCurrentTab(position);
        int requestType;
        switch (position) {
            case 0:
                layout.switchGraphMode(false);
                layout.timesContainer.setVisibility(View.VISIBLE);
                layout.multiDayTimesGraph.setVisibility(View.GONE);
                layout.candleContainer.setVisibility(View.GONE);
                // The time-share graph reloads only when it reports needsRefresh(); otherwise its
                // current data is kept.
                if (layout.timesGraph.getTimesGraph().needsRefresh()) {
                    layout.timesGraph.refresh();
                }
                requestType = -1;
                break;
            case 1:
                layout.switchGraphMode(false);
                layout.multiDayTimesGraph.setVisibility(View.VISIBLE);
                layout.timesContainer.setVisibility(View.GONE);
                layout.candleContainer.setVisibility(View.GONE);
                if (layout.multiDayTimesGraph.getTimesGraph().needsRefresh()) {
                    layout.multiDayTimesGraph.refresh();
                }
                requestType = -2;
                break;
            case 2:
                layout.switchGraphMode(true);
                layout.selectCandleType(0);
                requestType = 0;
                break;
            case 3:
                layout.switchGraphMode(true);
                layout.selectCandleType(1);
                requestType = 1;
                break;
            case 4:
                layout.switchGraphMode(true);
                layout.selectCandleType(2);
                requestType = 2;
                break;
            case 5:
                layout.switchGraphMode(false);
                // the picked indicator type is carried in the view's tag
                if (referenceView.getTag() instanceof Integer) {
                    requestType = (Integer) referenceView.getTag();
                } else {
                    requestType = Integer.MIN_VALUE;
                }
                layout.selectCandleType(requestType);
                break;
            default:
                requestType = Integer.MIN_VALUE;
                break;
        }
        // Integer.MIN_VALUE marks an unknown tab or a missing tag; returning here leaves the
        // current request type unchanged.
        if (requestType == Integer.MIN_VALUE) {
            Logs.Companion.warn("ignore invalid request type = %s", requestType);
            return;
        }
        // Compared before the assignment below, so a repeat click on the same type is not reported
        // unless forceNotify is set.
        final boolean changed = layout.currentRequestType != requestType;
        layout.currentRequestType = requestType;
        final OnIndicatorClickListener listener = layout.indicatorClickListener;
        // forceNotify is one-shot and is cleared only when a listener is actually called; with no
        // listener it stays set.
        if (listener != null && (layout.forceNotify || changed)) {
            layout.forceNotify = false;
            listener.onIndicatorClick(position, referenceView);
        }
    }

    @Override
    public void onEntitySelected(Serializable entityData) {
        // entityData must be a TimesEntity, or the cast throws ClassCastException.
        layout.showDetailPopup((TimesEntity)entityData);
    }

}
