/*
 * Acts as a View callback that does nothing and returns Unit, whatever kind was passed.
 */
package brief;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewUnitFunction implements Function1<View, Unit> {
    public final int kind;

    public ViewUnitFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(View view) {
        // Both branches return Unit.INSTANCE, so kind does not change the result.
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
