/*
 * Shows a full-screen dialog pinned to the start edge that lists string choices in a fixed-width
 * ListView below a non-clickable header row. The constructor sets up the window, and onCreate
 * builds the header, the ChoiceAdapter and the list, then hands item clicks to a
 * PopupItemClickListener. ChoiceAdapter marks the entry at selectedIndex with the brand colour and
 * a check-mark icon. Every other entry uses the theme text colour.
 */
package app.market.technique;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;

import app.market.ui.PopupItemClickListener;

import market.graph.widget.IntegerCallback;

import theme.ThemeColors;

public final class TechniqueChooseDialog extends Dialog {
    public final String[] items;
    public TextView headerView;
    public ChoiceAdapter adapter;

    public IntegerCallback<Integer> resultSubject;

    public TechniqueChooseDialog(@NonNull Context context, String[] items) {
        super(context, R.style.MarketTechniqueDialogStyle);
        this.items = items;
        Window window = getWindow();
        // getWindow() can return null; the window setup is then skipped, while items are still
        // stored for onCreate.
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // START gravity places the dialog against the leading edge of the screen rather than
        // centring it.
        attributes.gravity = Gravity.START;
        window.setAttributes(attributes);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        ListView listView = new ListView(context);

        TextView headerView = new TextView(context);
        this.headerView = headerView;
        headerView.setHeight(app.util.CommonUtils.dpToPx(45.0F));
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setTextColor(ContextCompat.getColor(context, ThemeColors.textColorRes()));
        headerView.setPadding(app.util.CommonUtils.dpToPx(10.0F), 0, 0, 0);

        ChoiceAdapter adapter = new ChoiceAdapter(items);
        this.adapter = adapter;

        listView.setBackgroundResource(ThemeColors.backgroundRes());
        // Passing isSelectable false makes the header unclickable. It still takes ListView
        // position 0, so click positions run one above the adapter index.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        setContentView(listView);

        int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // A transparent selector drawable means a pressed row gets no highlight.
        listView.setSelector(new ColorDrawable(0));

        // The layout params exist because setContentView has already attached the list. Width is
        // fixed at 144dp and height at the full display height in pixels.
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.width = app.util.CommonUtils.dpToPx(144.0F);
        lp.height = displayHeight;
        listView.setLayoutParams(lp);

        listView.setOnItemClickListener(new PopupItemClickListener(this, 1));
    }

    public final class ChoiceAdapter extends BaseAdapter {
        public final String[] items;
        /**
         * Defaults to 0, so the first item shows as selected until this is changed.
         */
        public int selectedIndex;
        public LayoutInflater inflater;

        public ChoiceAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return this.items.length;
        }

        @Override
        public final Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and the inflater is created once and cached.
            // Only a missing row triggers inflation.
            if (convertView == null) {
                if (this.inflater == null) {
                    this.inflater = LayoutInflater.from(parent.getContext());
                }
                convertView = this.inflater.inflate(R.layout.market_technique_choose_item, parent, false);
            }

            // The cast requires the root of the item layout to be a TextView.
            TextView textView = (TextView) convertView;
            textView.setText(this.items[position]);
            // Both branches reset the colour and the drawable, so a recycled row never keeps a
            // check mark from its old position.
            if (this.selectedIndex == position) {
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.resource_color_brand_blue_49b7ff));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resource_check_mark_icon, 0);
            } else {
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), ThemeColors.textColorRes()));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }
    }
}
