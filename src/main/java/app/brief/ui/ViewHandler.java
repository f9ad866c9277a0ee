/*
 * Kotlin-callable handler taking a View, with kind picking a branch of its switch. Every branch
 * returns Unit.INSTANCE without touching the view; kinds 2 and 3 and the default case only read a
 * static value from an activity class into a local.
 */
package app.brief.ui;

import android.view.View;

import com.symetor.asia.market.detail.brief.view.AbsStockBriefActivity;
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionDetailActivity;
import com.symetor.asia.market.detail.finance.FinanceDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewHandler implements Function1<View, Unit> {
    public final int kind;


    public ViewHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(View obj) {

        View view = obj;
        // Any kind outside 0 to 4 falls to the default branch, which reads
        // FinanceDetailActivity.tabTitleResIds.
        switch (this.kind) {
            case 0:
                Unit it = Unit.INSTANCE;
                break;
            case 1:
                it = Unit.INSTANCE;
                break;
            case 2:

                int noExtraLayout = AbsStockBriefActivity.NO_EXTRA_LAYOUT;
                it = Unit.INSTANCE;
                break;
            case 3:

                int defaultPosition = MainBusinessCompositionDetailActivity.DEFAULT_POSITION;
                it = Unit.INSTANCE;
                break;
            case 4:

                it = Unit.INSTANCE;
                break;
            default:

                int[] tabTitleResIds = FinanceDetailActivity.tabTitleResIds;
                it = Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
