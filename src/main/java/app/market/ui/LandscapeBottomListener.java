/*
 * Links the landscape graph's bottom-panel controls to its owner. A chosen mode is saved under
 * "landscape_bottom_screen", set as landscapeBottomMode on the technique graph, and the graph is
 * redrawn. Each TimesEntity point the graph moves to is handed to the owner's detail display.
 */
package app.market.ui;

import app.global.KLineGraph;

import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphMoveListener;
import cn.belnorex.graph.helper.PreferenceUtils;

import market.graph.widget.IntegerCallback;

import java.io.Serializable;

public final class LandscapeBottomListener implements IntegerCallback<Integer>, GraphMoveListener<TimesEntity> {
    public final LandscapeGraphView owner;

    public LandscapeBottomListener(LandscapeGraphView owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(Integer value) {
        String key = "landscape_bottom_screen";
        PreferenceUtils.putPref(value, key);
        KLineGraph graph = owner.techniqueGraph.getTechniqueGraph();
        graph.landscapeBottomMode = value;
        // Redraws so the new mode shows at once.
        graph.invalidate();
    }

    @Override
    public final void accept(Serializable data) {
        // Throws ClassCastException if the data is not a TimesEntity.
        TimesEntity entity = (TimesEntity)data;
        owner.updateDetailData(entity);
    }
}
