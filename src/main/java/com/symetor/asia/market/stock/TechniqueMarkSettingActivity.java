/*
 * Lets the user pick one mark signal for each of four indicators. techniqueModes starts as a copy
 * of IndicatorHelper.markSignals, so choices change only the copy while the screen is open.
 * Checking an indicator's radio button goes to MarkSignalCheckListener with a table mapping radio
 * ids to indicators and back. SettingAdapter lists signals and ticks the one techniqueModes holds
 * for its mode, and the "key_mode" extra picks the first indicator checked.
 */
package com.symetor.asia.market.stock;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.click.ClickDispatcher;
import cn.belnorex.graph.helper.IndicatorHelper;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.broker.BrokerSelectorItemListener;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import theme.ThemeColors;

import java.util.Collections;
import java.util.List;

/**
 * 个股详情-指标设置-K线标记信号
 */
public class TechniqueMarkSettingActivity extends BaseTranslucentActivity {

    public static final int DEFAULT_VALUE = 0;
    // 技术指标 -> 选中的标记信号
    public SparseIntArray techniqueModes;
    public SettingAdapter adapter;
    public ListView listView;
    public RadioGroup modeGroup;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_technical_mark_setting);

        // clone copies the key and value arrays, so edits here leave the shared table unchanged.
        techniqueModes = IndicatorHelper.INSTANCE.markSignals.clone();
        modeGroup = (RadioGroup) findViewById(R.id.rg_select_technique);
        listView = (ListView) findViewById(R.id.lv_settings);

        adapter = new SettingAdapter();
        listView.setAdapter(adapter);

        // Holds both directions in one array; app resource ids are far above 4, so the indicator
        // keys never collide with radio id keys.
        SparseIntArray radioIdToMode = new SparseIntArray();
        radioIdToMode.put(R.id.rb_macd, 1);
        radioIdToMode.put(R.id.rb_boll, 2);
        radioIdToMode.put(R.id.rb_kdj, 3);
        radioIdToMode.put(R.id.rb_rsi, 4);

        radioIdToMode.put(1, R.id.rb_macd);
        radioIdToMode.put(2, R.id.rb_boll);
        radioIdToMode.put(3, R.id.rb_kdj);
        radioIdToMode.put(4, R.id.rb_rsi);

        modeGroup.setOnCheckedChangeListener(new MarkSignalCheckListener(this, radioIdToMode));


        // 取消
        findViewById(R.id.tv_cancel).setOnClickListener(new ClickDispatcher(this, 9));
        // 保存
        findViewById(R.id.tv_save).setOnClickListener(new ToolbarClickListener(this, 4));

        listView.setOnItemClickListener(new BrokerSelectorItemListener(this, 1));

        int checkModeId = getIntent().getIntExtra("key_mode", 0);
        // key_mode 2 gives R.id.rb_boll; a mode with no entry, including the default 0, gives 0.
        checkModeId = radioIdToMode.get(checkModeId);
        //触发radioGroup.onCheckedChanged()
        modeGroup.check(checkModeId);
    }

    /**
     * One selectable signal: id is the code compared with techniqueModes, title and hint are
     * string resources.
     */
    public static final class SettingItem {

        public final int id;
        public final int title;
        public final int hint;

        public SettingItem(int id, int title, int hint) {
            this.id = id;
            this.title = title;
            this.hint = hint;
        }


    }

    /**
     * Lists the signals for the indicator in mode; items is the immutable empty list until
     * replaced.
     */
    public final class SettingAdapter extends BaseAdapter {

        public int mode;

        public List<SettingItem> items = Collections.emptyList();
        public LayoutInflater inflater;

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

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Created from the list's context on the first new row and reused for later ones.
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                convertView = inflater.inflate(R.layout.market_technique_setting_item, parent, false);
            }

            ImageView icon = convertView.findViewById(R.id.iv_tick);
            TextView titleView = convertView.findViewById(R.id.tv_title);
            TextView hintView = convertView.findViewById(R.id.tv_hint);

            final SettingItem item = items.get(position);
            titleView.setText(item.title);
            hintView.setText(item.hint);

            // A row is ticked when its id equals the signal stored for the current indicator;
            // INVISIBLE keeps the tick's space so titles stay aligned.
            boolean checked = techniqueModes.get(mode) == item.id;
            if (checked) {
                icon.setVisibility(View.VISIBLE);
                titleView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.resource_color_499ef0));
            } else {
                icon.setVisibility(View.INVISIBLE);
                titleView.setTextColor(ContextCompat.getColor(parent.getContext(), ThemeColors.primaryTextColor()));
            }

            return convertView;
        }
    }
}
