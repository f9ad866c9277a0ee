/*
 * Frame view that holds a radio group, title and description text views, and a technique graph.
 * bindTitle fills the text views from string resources, and setSecurityInfo passes the security on
 * to the inner graph. The constructor leaves every view and map field null, so they must be
 * assigned before either method runs.
 */
package market.graph.widget;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.belnorex.graph.SuperTechniqueGraph;
import app.chart.SecurityKey;

/**
 * 技术指标展示控件
 */
public final class TechniqueGraphView extends FrameLayout {

    public static final class ResIdPair {

        @StringRes
        public final int titleRes;
        @StringRes
        public final int descRes;

        public ResIdPair(@StringRes int titleRes, @StringRes int descRes) {
            this.titleRes = titleRes;
            this.descRes = descRes;
        }

    }

    public SparseArray<ResIdPair> pairs;
    public SparseIntArray titleResIds;

    public RadioGroup radioGroup;
    public TextView titleView;
    public TextView descView;
    public SuperTechniqueGraph techniqueGraph;

    public TechniqueGraphView(Context context) {
        super(context);
    }

    public void bindTitle(int titleIndex, int descIndex) {
        // descIndex picks the pair and titleIndex picks the title string. The pair's titleRes is
        // formatted into descView with that string as its argument, while descRes goes to
        // titleView. An unknown descIndex gives null and throws. A missing titleIndex gives 0 from
        // SparseIntArray, which getString cannot resolve.
        final ResIdPair resPair = pairs.get(descIndex);
        final Object[] args = new Object[] {
                getResources().getString(titleResIds.get(titleIndex))
        };
        descView.setText(getResources().getString(resPair.titleRes, args));
        titleView.setText(resPair.descRes);
    }

    /**
     * @param securityInfo 用于指出改控件当前所显示的是哪只证券的信息
     */
    public void setSecurityInfo(SecurityKey securityInfo) {
        techniqueGraph.techniqueGraph.setSecurityInfo(securityInfo);
    }

}
