/*
 * Builds a dialog with a non-cyclic wheel that lists five indicator names, coloured for the
 * current skin. The cancel and confirm buttons each get a dispatcher bound to this instance, and
 * the confirm dispatcher also holds the callback. After setup, the selection divider drawable and
 * its height are written by reflection into NumberPicker fields on the wheel view.
 */
package market.graph.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.market.action.ClickDispatcher;
import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.wheel.base.WheelView;

import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;

import app.barcode.DispatchingClickListener;
import theme.ThemeColors;

import java.lang.reflect.Field;

public final class IndicatorPickerDialog {

    public final Context context;
    public final Dialog dialog;
    public final WheelView wheelView;

    public IndicatorPickerDialog(final Context context, final IntegerCallback<Integer> callback) {
        this.context = context;

        // The order fixes each item's index on the wheel, from VOL at 0 through RSI at 4.
        final String[] items = new String[] {
                "VOL",
                "MACD",
                "BOLL",
                "KDJ",
                "RSI"
        };

        dialog = new Dialog(context, R.style.ResourcePickerDialog);
        dialog.setContentView(R.layout.market_picker_indicator_type);
        wheelView = dialog.findViewById(R.id.wv_number_picker);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new StringArrayAdapter(items));
        wheelView.setLabel("");
        wheelView.setTextColorCenter(ContextCompat.getColor(context, ThemeColors.centerTextColor()));
        wheelView.setTextColorOut(ContextCompat.getColor(context, ThemeColors.outerTextColor()));
        final String skin = SkinManager.INSTANCE.getCurrentSkin();
        // The skins "_blue" and "_dark" pick matching separator colours; any other skin gets the
        // default. If getCurrentSkin returned null, equals would throw.
        final @ColorRes int dividerColor = skin.equals("_blue") ? com.symetor.asia.resource.R.color.resource_skin_color_separator20_33_00_blue :
                skin.equals("_dark") ? com.symetor.asia.resource.R.color.resource_skin_color_separator20_33_00_dark :
                com.symetor.asia.resource.R.color.resource_skin_color_separator20_33_00;
        wheelView.setDividerColor(ContextCompat.getColor(context, dividerColor));

        // Each button gets its own dispatcher instance with a distinct integer code.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new ClickDispatcher(this, 15));
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new DispatchingClickListener(this, callback, 20));

        // The skin is read again and mapped the same way, this time for the selection divider
        // drawable.
        final String selectionSkin = SkinManager.INSTANCE.getCurrentSkin();
        final @ColorRes int selectionDividerColor = selectionSkin.equals("_blue") ? com.symetor.asia.resource.R.color.resource_skin_color_separator20_33_00_blue :
                selectionSkin.equals("_dark") ? com.symetor.asia.resource.R.color.resource_skin_color_separator20_33_00_dark :
                com.symetor.asia.resource.R.color.resource_skin_color_separator20_33_00;
        setPickerField(
                wheelView,
                "mSelectionDivider",
                new ColorDrawable(ContextCompat.getColor(context, selectionDividerColor)));
        // The half-dp value is passed as an Object, so the field's type must accept it; if it does
        // not, set throws and the warning is logged.
        setPickerField(wheelView, "mSelectionDividerHeight", app.util.CommonUtils.dpToPx(0.5f));
    }

    /**
     * Scans only NumberPicker's own declared fields and stops at the first name match. If no field
     * matches, nothing is set and nothing is logged. Field.set throws unless wheelView is a
     * NumberPicker; that exception is caught and logged.
     */
    public static void setPickerField(WheelView wheelView, String name, Object value) {
        try {
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals(name)) {
                    pf.setAccessible(true);
                    pf.set(wheelView, value);
                    break;
                }
            }
        } catch (Exception e) {
            Logs.Companion.warn("fail to set value = %s for name = %s in class = %s", value, name, NumberPicker.class);
        }
    }

}
