/*
 * Gives each grid cell the span stored in the drawableRes field of its StockInfoRow, taken from
 * the layout's detail items, so the row data decides cell widths.
 */
package market.graph.widget;

import androidx.recyclerview.widget.GridLayoutManager;

import com.symetor.asia.market.graph.layout.SuperGraphLayout;
import com.symetor.asia.market.stock.viewmodel.StockInfoRow;

/**
 * 使用{@link com.symetor.asia.market.stock.viewmodel.StockInfoRow#drawableRes}记录对应的spanSize
 */
public final class GraphSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final SuperGraphLayout layout;

    public GraphSpanSizeLookup(SuperGraphLayout layout) {
        this.layout = layout;
    }

    @Override
    public int getSpanSize(int position) {
        // The item at this position must be a StockInfoRow; any other type throws
        // ClassCastException.
        return ((StockInfoRow) layout.getDetailItems().get(position)).getDrawableRes();
    }

}
