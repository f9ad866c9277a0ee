/*
 * Handles the result of a K-line load for the landscape chart. It unwraps the Optional DataPack,
 * converts the first KLineResp into chart entities, and merges them into the graph view's LRU
 * cache under a key built from the detail type and candle right. If the cache already holds bars,
 * the new bars are prepended and the visible index window is shifted by the same count; otherwise
 * the new list becomes the cache entry. On both the empty and non-empty path, the graph is then
 * switched to its current type and the supplied animation callback is resumed.
 */
package com.symetor.asia.market.stock;

import android.util.LruCache;

import app.barcode.KLineDataHelper;

import app.chart.KLineSeries;

import cn.belnorex.graph.SuperTechniqueGraph;
import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.helper.AnimationCallback;

import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.network.model.DataPack;
import com.symetor.asia.network.model.market.KLineResp;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.google.common.base.Optional;

import app.rx.functions.ResultConsumer;

import app.global.KLineGraph;

import app.market.ui.LandscapeGraphView;

import java.util.List;

/** K线数据回调消费类 */
public final class KLineLoadConsumer implements ResultConsumer {

    public final LandscapeTechniqueActivity activity;
    public final int detailType;
    /**
     * Together with detailType, this forms the cache key, so loads for different candle rights are
     * kept apart.
     */
    public final int candleRight;
    public final AnimationCallback finishListener;

    public KLineLoadConsumer(
            LandscapeTechniqueActivity activity, int type, int candleRight, AnimationCallback listener) {
        this.activity = activity;
        detailType = type;
        this.candleRight = candleRight;
        finishListener = listener;
    }

    @Override
    public final void accept(Object o) {
        Optional result = (Optional) o;
        // An empty response list skips conversion and caching, but the graph switch and the
        // animation resume at the end still run.
        boolean empty = ((List) ((DataPack) result.get()).getResp()).isEmpty();
        LandscapeTechniqueActivity activity = this.activity;
        if (!empty) {  // 防止服务器无数据的情况
            LandscapeGraphView graphLayout = activity.graphLayout;
            KLineResp resp = (KLineResp) ((List) ((DataPack) result.get()).getResp()).get(0);
            SecurityBasicInfo securityInfo = activity.securityInfo;
            // The conversion flag is whether MarketUtils counts the security's market code and
            // type as mainland trading.
            List<KLineEntity> kLines = KLineDataHelper.toKLineEntities(resp,
                    MarketUtils.INSTANCE.isMainlandTrading(securityInfo.marketCode, securityInfo.getSecurityType()));
            String cacheKey = LandscapeGraphView.buildCacheKey(detailType, candleRight);
            LruCache<String, List<KLineEntity>> cache = graphLayout.klineCache;
            List<KLineEntity> cached = cache.get(cacheKey);
            if (cached != null && !cached.isEmpty()) {
                // 把新加载的K线插到前面，并平移可见区间
                cached.addAll(0, kLines);
                SuperTechniqueGraph graph = graphLayout.techniqueGraph;
                // Example: with a visible window of 20..79 and 50 older bars prepended, the window
                // becomes 70..129, so the same bars stay on screen.
                int size = kLines.size();
                graph.techniqueGraph.scroller.abortAnimation();
                KLineGraph kLineGraph = graph.techniqueGraph;
                KLineSeries range = kLineGraph.series;
                int start = range.startIndex;
                // A negative startIndex leaves the window untouched, because there is no visible
                // range yet to keep in place.
                if (start >= 0) {
                    range.startIndex = start + size;
                    range.endIndex += size;
                }
                kLineGraph.invalidate();
            } else {
                cache.put(cacheKey, kLines);
            }
            // An empty converted list marks this key as loaded. The cache branch above has already
            // run, so an empty list can also have been stored as the cache entry.
            if (kLines.isEmpty()) {
                graphLayout.loadedFlags.put(LandscapeGraphView.buildCacheKey(detailType, candleRight), Boolean.TRUE);
            }
            graphLayout.switchGraph(graphLayout.graphType);
        }
        // On a non-empty result this is the second switchGraph call, since the first one already
        // ran inside the branch.
        activity.graphLayout.switchGraph(activity.graphLayout.graphType);
        ((KLineGraph.AnimationResumer) finishListener).resumeAnimation();
    }
}
