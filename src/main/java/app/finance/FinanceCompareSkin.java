/*
 * Skin binding for a CenterScaleIndicator: each applySkin sets the indicator's unselected text
 * color to the theme's tertiary text color, resolved through the activity, and then invalidates
 * the indicator so the new color is drawn at once.
 */
package app.finance;

import androidx.core.content.ContextCompat;

import com.symetor.asia.base.skin.model.SkinAttrBinding;
import com.symetor.asia.market.detail.finance.FinanceCompareActivity;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;

import java.util.Collections;

import theme.ThemeColors;

public final class FinanceCompareSkin extends SkinAttrBinding {
    public final FinanceCompareActivity activity;
    public final CenterScaleIndicator indicator;

    public FinanceCompareSkin(FinanceCompareActivity activity, CenterScaleIndicator view, CenterScaleIndicator indicator) {
        // An empty attribute list is passed to the base binding; the only recoloring this class
        // does happens in applySkin.
        super(view, Collections.emptyList());
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void applySkin() {
        indicator.setUnselectedTextColor(ContextCompat.getColor(activity, ThemeColors.getTertiaryTextColor()));
        indicator.invalidate();
    }
}
