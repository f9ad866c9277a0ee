/*
 * A frame layout that hosts one KLineGraph and forwards data and helper bitmaps to it. initViews
 * builds the graph in portrait mode, with maximize, drag percent and long press enabled, top
 * maximize disabled and the default theme. It then adds the graph as a child. updateData and the
 * setters all go through the techniqueGraph field, so they need initViews to have run first.
 */
package cn.belnorex.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.view.RichFrameLayout;

import app.global.KLineGraph;

import java.util.List;

import app.util.CommonUtils;

public class SuperTechniqueGraph extends RichFrameLayout {

    public KLineGraph techniqueGraph;

    public SuperTechniqueGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initViews() {
        KLineGraph kLineGraph = new KLineGraph(getContext());
        kLineGraph.portrait = true;
        kLineGraph.maximizeEnabled = true;
        kLineGraph.topMaximizeEnabled = false;
        kLineGraph.dragPercentEnabled = true;
        kLineGraph.longPressable = true;
        kLineGraph.setKThemeModel(CommonUtils.createDefaultTheme());
        techniqueGraph = kLineGraph;

        addView(kLineGraph);
    }

    public final void updateData(int candleType, List<KLineEntity> data) {

        KLineGraph kLineGraph = techniqueGraph;
        // The start index is set to -1 and the renderers are reset before the candle type and the
        // new list are applied; keep this order when adding steps.
        kLineGraph.series.startIndex = -1;
        kLineGraph.resetRenderers();
        techniqueGraph.setCandleType(candleType);
        techniqueGraph.setTechniqueDataList(data);
    }

    public KLineGraph getTechniqueGraph() {
        return techniqueGraph;
    }

    /**
     * 设置拖动手势帮助图
     *
     * @param dragBitmap bitmap
     */
    public void setDragBitmap(Bitmap dragBitmap) {
        // Forwards to the graph as is; the bitmap is not copied or scaled here.
        techniqueGraph.setDragBitmap(dragBitmap);
    }

    /**
     * 设置放大帮助图
     *
     * @param maximizeBitmap bitmap
     */
    public void setMaximizeBitmap(Bitmap maximizeBitmap) {
        techniqueGraph.setMaximizeBitmap(maximizeBitmap);
    }

}
