/*
 * Edits the numeric parameters of six chart indicators, keyed 1 to 6, in a list with one editable
 * row per parameter. onCreate loads each indicator's parameter array from IndicatorHelper into
 * paramsByTechnique and maps each radio button id to the same key. It then adds a restore footer
 * and checks the MA button once the change listener is attached. buildItems turns one stored array
 * into SettingItem rows, and SettingAdapter renders them through cached ViewHolder2 views.
 * saveSettings reads the rows back and stores them under the adapter's techniqueId, so that field
 * and items must describe the same indicator.
 */
package com.symetor.asia.market.stock;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.click.ClickDispatcher;
import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.logger.Logs;
import app.widget.AppLanguage;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.warrants.WarrantsModeCheckedListener;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个股详情-指标设置
 */
public class TechniqueIndicatorSettingActivity extends BaseTranslucentActivity {

    public static final int DEFAULT_VALUE = 0;
    // 需要保存的各技术指标的参数
    public SparseArray<int[]> paramsByTechnique;

    // R.id.? -> 技术指标类型
    public SparseIntArray radioIdToTechnique;
    /**
     * Holds the rows of the indicator now shown; its techniqueId and defaultValue decide where
     * saveSettings stores values and what replaces bad input.
     */
    public SettingAdapter adapter;
    public ListView listView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_technical_indicators_setting);

        // Capacity 6 matches the keys 1 to 6; saveSettings later replaces entries with new arrays
        // instead of writing into the ones taken from the helper.
        paramsByTechnique = new SparseArray<>(6);
        IndicatorHelper helper = IndicatorHelper.INSTANCE;
        paramsByTechnique.put(1, helper.getIndicators(1));
        paramsByTechnique.put(2, helper.getIndicators(2));
        paramsByTechnique.put(3, helper.getIndicators(3));
        paramsByTechnique.put(4, helper.getIndicators(4));
        paramsByTechnique.put(5, helper.getIndicators(5));
        paramsByTechnique.put(6, helper.getIndicators(6));

        // Values use the same 1-to-6 keys as paramsByTechnique, so a checked button id leads to
        // that indicator's stored parameters.
        radioIdToTechnique = new SparseIntArray(6);
        radioIdToTechnique.put(R.id.rb_ma, 1);
        radioIdToTechnique.put(R.id.rb_mavol, 2);
        radioIdToTechnique.put(R.id.rb_macd, 3);
        radioIdToTechnique.put(R.id.rb_boll, 4);
        radioIdToTechnique.put(R.id.rb_kdj, 5);
        radioIdToTechnique.put(R.id.rb_rsi, 6);

        RadioGroup radioGroup = findViewById(R.id.rg_select_technique);
        listView = findViewById(R.id.lv_settings);
        // Inflated against the list so it gets list layout params, but not attached, because
        // addFooterView attaches it below.
        View footer = getLayoutInflater().inflate(R.layout.market_indicator_setting_list_footer, listView, false);

        // 恢复默认
        footer.findViewById(R.id.tv_restore).setOnClickListener(new com.symetor.asia.app.ClickDispatcher(this, 6));
        // The footer is added as a non-selectable last child. saveSettings skips it by reading only
        // the adapter's positions.
        listView.addFooterView(footer, null, false);

        adapter = new SettingAdapter();
        listView.setAdapter(adapter);

        radioGroup.setOnCheckedChangeListener(new WarrantsModeCheckedListener(this, 1));


        // The listener is attached above so that this first selection goes through it like a user
        // tap.
        radioGroup.check(R.id.rb_ma);//触发radioGroup.onCheckedChanged()

        // 取消
        findViewById(R.id.tv_cancel).setOnClickListener(new ClickDispatcher(this, 8));
        // 保存
        findViewById(R.id.tv_save).setOnClickListener(new ToolbarClickListener(this, 2));
    }

    /**
     * Collects one value per adapter row into a new array of getCount() entries. Visible rows are
     * read from their EditText, rows scrolled off screen keep their SettingItem value, and text
     * that does not parse becomes adapter.defaultValue. Nothing is stored when the adapter is
     * empty or a visible row has no EditText.
     */
    public final void saveSettings() {
        int count = adapter.getCount();
        int first = listView.getFirstVisiblePosition();
        if (count > 0) {
            int[] params = new int[count];
            boolean ok = true;
            for (int child = 0; child < count; child++) {
                // Children exist only for visible rows, so the position is shifted by the first
                // visible one: with first = 2, position 5 is child 3, and position 0 gives -1, for
                // which getChildAt returns null.
                View view = listView.getChildAt(child - first);
                if (view == null) {
                    // Row is off screen; keep its current value.
                    params[child] = adapter.items.get(child).value;
                    continue;
                }
                EditText editText = view.findViewById(R.id.et_value);
                if (editText == null) {
                    // A visible row without the value field aborts the whole save and leaves the
                    // stored array unchanged.
                    ok = false;
                    break;
                }
                String str = editText.getText().toString();
                int result = adapter.defaultValue;
                try {
                    // Empty text, "12a" or a number beyond int range all throw
                    // NumberFormatException, so the row keeps defaultValue.
                    result = Integer.parseInt(str);
                } catch (NumberFormatException ignore) {
                    // 非法数值时使用默认值
                }
                params[child] = result;
            }
            if (ok) {
                // Replaces the whole entry for the indicator shown; a partly read array is never
                // stored.
                paramsByTechnique.put(adapter.techniqueId, params);
            }
        }
    }

    /**
     * Builds one row per parameter, pairing each stored value with a label string resource and a
     * start margin in dp. MA (1) gets five labels and MAVOL (2) three, all the same string;
     * indicators 3 to 6 get a distinct label per value. If the stored array's length differs from
     * the label count, for example four values for MA, the list is empty.
     */
    public final ArrayList<SettingItem> buildItems(int techniqueId) {
        ArrayList<SettingItem> res = new ArrayList<>();
        int[] params = paramsByTechnique.get(techniqueId);
        int[] tipResIds = new int[0];
        // Indicators 1 to 3 keep 100 dp; 4 to 6 are wider and wider again in compact mode, e.g.
        // BOLL gets 260 dp in compact mode and 180 dp otherwise.
        int marginStartDp = 100;

        boolean compatMode = AppLanguage.isCompactMode();

        switch (techniqueId) {
            case 1:
                tipResIds = new int[5];
                for (int i = 0; i < tipResIds.length; i++) {
                    tipResIds[i] = R.string.market_ma;
                }
                break;
            case 2:
                tipResIds = new int[3];
                for (int i = 0; i < tipResIds.length; i++) {
                    tipResIds[i] = R.string.market_ma;
                }
                break;
            case 3:
                tipResIds = new int[]{R.string.market_dif, R.string.market_dea, R.string.market_macd};
                break;
            case 4:
                tipResIds = new int[]{R.string.market_compute_period, R.string.market_stock_params};
                marginStartDp = compatMode ? 260 : 180;
                break;
            case 5:
                tipResIds = new int[]{R.string.market_k_compute_period, R.string.market_d_moving_period, R.string.market_j_moving_period};
                marginStartDp = compatMode ? 240 : 180;
                break;
            case 6:
                tipResIds = new int[]{R.string.market_rsi1_moving_period, R.string.market_rsi2_moving_period, R.string.market_rsi3_moving_period};
                marginStartDp = compatMode ? 210 : 180;
                break;
            default:
                break;
        }

        // 避免出错
        int tipCount = tipResIds.length;
        // The lengths must agree, since the loop indexes both arrays with the same index.
        if (tipCount == params.length) {
            for (int index = 0; index < tipCount; index++) {
                SettingItem item = new SettingItem(tipResIds[index], params[index], marginStartDp);
                res.add(item);
            }
        }

        return res;
    }

    /**
     * Kept in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder2 {

        public final TextView titleView;
        public final EditText valueEdit;

        public ViewHolder2(TextView titleView, EditText valueEdit) {
            this.titleView = titleView;
            this.valueEdit = valueEdit;
        }

    }

    /**
     * Adapter for the rows of one indicator. items starts as the immutable empty list, so it shows
     * nothing and must be replaced, not added to.
     */
    public final class SettingAdapter extends BaseAdapter {

        public int techniqueId;
        public int defaultValue;
        public List<SettingItem> items = Collections.emptyList();

        public int lastCheckedId;

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Inflates only when no row is recycled, applying the skin and the value field's focus
         * listener once per row view, then binds label, value and margin on every call.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.market_technique_indicator_setting_item, parent, false);
                if (convertView.getContext() instanceof BaseActivity) {
                    ((BaseActivity) convertView.getContext()).onTargetViewSkinChanged(convertView);
                }
                TextView titleView = convertView.findViewById(R.id.tv_title);
                EditText valueEdit = convertView.findViewById(R.id.et_value);
                valueEdit.setOnFocusChangeListener(new RangeFocusListener(this, valueEdit));
                convertView.setTag(new ViewHolder2(titleView, valueEdit));
            }

            final SettingItem item = items.get(position);
            ViewHolder2 vh = (ViewHolder2) convertView.getTag();
            final EditText valueEdit = vh.valueEdit;
            vh.titleView.setText(item.id);
            // If the recycled field still holds focus, clearing it fires its focus listener while
            // the previous row's text is still in it, before the new value overwrites it.
            valueEdit.clearFocus();
            valueEdit.setText(String.valueOf(item.value));
            valueEdit.setSelection(valueEdit.getText().length());

            //需要使用对应的布局参数
            if (valueEdit.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams valueEditLayoutParameters = (RelativeLayout.LayoutParams) valueEdit.getLayoutParams();
                valueEditLayoutParameters.setMarginStart(item.marginStart);
                valueEdit.setLayoutParams(valueEditLayoutParameters);
            }

            Logs.Companion.debug("position = %s, edit = %s", position, valueEdit);
            return convertView;
        }


    }

    /**
     * One parameter row: id is the label's string resource, value the current parameter,
     * marginStart the field's start margin.
     */
    public final class SettingItem {

        public final int id;
        public final int value;
        public final int marginStart;

        public SettingItem(int id, int value, int marginStartDp) {
            this.id = id;
            this.value = value;
            // Converted once here because getView passes this straight to setMarginStart, which
            // takes pixels.
            this.marginStart = app.util.CommonUtils.dpToPx(marginStartDp);
        }

    }
}
