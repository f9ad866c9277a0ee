/*
 * Reacts to taps on the graph tab indicator: it selects the tab, switches which graph the
 * SuperGraphLayout shows, and maps the tab position to a graph type code. Positions 0 and 1 show
 * the one and five graphs (types -1 and -2), positions 2 to 4 show candle graphs 0 to 2, and
 * position 5 reads the type from the tapped view's tag. The type is stored on the layout, and the
 * layout's own click listener is called only when that type changed. Data points passed to accept
 * are shown in the layout's detail popup.
 */
package market.graph.widget;

import android.view.View;

import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphMoveListener;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.graph.layout.SuperGraphLayout;

import tracker.EventTracker;
import indicator.OnIndicatorClickListener;

import java.io.Serializable;

public final class GraphIndicatorListener implements GraphMoveListener<TimesEntity>, OnIndicatorClickListener {

    public final SuperGraphLayout layout;

    public GraphIndicatorListener(SuperGraphLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onIndicatorClick(int position, final View referenceView) {
        Logs.info("graph indicator clicked position = " + position);
        layout.getContext();
        EventTracker.report();
        layout.getTabIndicator().selectTab(position);
        // Integer.MIN_VALUE marks an invalid choice: a position outside 0 to 5, or position 5 with
        // a tag that is not an Integer. By then selectTab and the report have already run, but the
        // type update and the listener call are skipped.
        int requestType;
        switch (position) {
            case 0:
                layout.updateRightSwitch(false);
                layout.getOneTimesLayout().setVisibility(View.VISIBLE);
                layout.getFiveGraph().setVisibility(View.GONE);
                layout.getCandleGraph().setVisibility(View.GONE);
                // The time-share graph reloads only when it has no valid data; otherwise its
                // current data is kept.
                if (!layout.getOneGraph().hasValidData()) {
                    layout.getOneGraph().showLoadingView();
                }
                requestType = -1;
                break;
            case 1:
                layout.updateRightSwitch(false);
                layout.getFiveGraph().setVisibility(View.VISIBLE);
                layout.getOneTimesLayout().setVisibility(View.GONE);
                layout.getCandleGraph().setVisibility(View.GONE);
                if (!layout.getFiveGraph().hasValidData()) {
                    layout.getFiveGraph().showLoadingView();
                }
                requestType = -2;
                break;
            case 2:
                // Candle positions turn the right switch on; every other position turns it off.
                layout.updateRightSwitch(true);
                layout.showCandleGraph(0);
                requestType = 0;
                break;
            case 3:
                layout.updateRightSwitch(true);
                layout.showCandleGraph(1);
                requestType = 1;
                break;
            case 4:
                layout.updateRightSwitch(true);
                layout.showCandleGraph(2);
                requestType = 2;
                break;
            case 5:
                layout.updateRightSwitch(false);
                // the picked indicator type is carried in the view's tag
                if (referenceView.getTag() instanceof Integer) {
                    requestType = (Integer) referenceView.getTag();
                } else {
                    requestType = Integer.MIN_VALUE;
                }
                layout.showCandleGraph(requestType);
                break;
            default:
                requestType = Integer.MIN_VALUE;
                break;
        }
        if (requestType == Integer.MIN_VALUE) {
            Logs.Companion.warn("ignore invalid request type = %s", requestType);
            return;
        }
        // Compared before the assignment below, so a repeat click on the same type is not reported.
        final boolean changed = layout.getGraphType() != requestType;
        layout.setGraphType(requestType);
        // The layout's listener gets the same position and view, so it can read the same tag.
        final OnIndicatorClickListener listener = layout.getItemClickListener();
        if (listener != null && changed) {
            listener.onIndicatorClick(position, referenceView);
        }
    }

    @Override
    public void accept(Serializable entityData) {
        // Anything other than a TimesEntity throws ClassCastException here.
        layout.showDetailPopup((TimesEntity)entityData);
    }

}
