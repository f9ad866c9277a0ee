package app.market.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.finance.CompareRankAdapter;
import app.finance.FinanceFrame;
import app.market.technique.TechniqueChooseDialog;
import app.order.RouteHelper;

/**
 * Row clicks of three lists: kind 0, the choices of a MinutePopupDialog (the dialog closes and its
 * listener gets the chosen row); kind 1, the techniques of a TechniqueChooseDialog (the dialog
 * closes and its resultSubject gets the technique index); kind 2, the industry ranking of a FinanceFrame (opens the
 * clicked stock unless it is the frame's own).
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int kind;

    public PopupItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 0) {
            MinutePopupDialog dialog = (MinutePopupDialog) target;
            dialog.dismiss();
            dialog.listener.onItemSelected(position, dialog.adapter.items[position]);
            return;
        }
        if (kind == 1) {
            // The list has a header row, so the chosen technique is position - 1.
            TechniqueChooseDialog dialog = (TechniqueChooseDialog) target;
            int index = position - 1;
            dialog.adapter.selectedIndex = index;
            dialog.adapter.notifyDataSetChanged();
            dialog.dismiss();
            if (dialog.resultSubject != null) {
                dialog.resultSubject.onValueSelected(index);
            }
            return;
        }
        FinanceFrame frame = (FinanceFrame) target;
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CompareRankAdapter.RankItem) {
            CompareRankAdapter.RankItem rankItem = (CompareRankAdapter.RankItem) item;
            String stockCode = rankItem.suffix;
            if (!TextUtils.isEmpty(stockCode) && !stockCode.equals(frame.getStockCode())) {
                RouteHelper.openStockPage(frame.getActivity(), rankItem.prefix, rankItem.name, stockCode, rankItem.stockType);
            }
        }
    }
}
