/*
 * Shows a skinned popup list of string choices with the current one highlighted, and routes taps
 * through an item click listener built from this dialog. The constructor builds the adapter.
 * onCreate sets the layout, colors the list for the active skin, sets the pointer triangle image
 * and attaches the adapter and click handling. The adapter is an inner class that reads the outer
 * selectedIndex on every getView, so changing that field and refreshing the list moves the
 * highlight.
 */
package app.market.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;

import theme.ThemeColors;

public final class MinutePopupDialog extends PositionedDialog {
    public final ChoiceAdapter adapter;
    public final Context context;
    public final ItemSelectListener listener;
    /**
     * Index of the highlighted row; a value outside the choices leaves every row in the normal
     * text color.
     */
    public int selectedIndex;

    public MinutePopupDialog(Context context, String[] choices, int selectedIndex, ItemSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        this.adapter = new ChoiceAdapter(choices);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_popup_minute_layout);
        ListView listView = findViewById(R.id.lv_dialog);
        ImageView imageView = findViewById(R.id.iv_triangle_up);
        String currentSkin = SkinManager.INSTANCE.getCurrentSkin();
        int backgroundColorResId;
        // Skins "_blue" and "_dark" have their own dialog color; any other skin name falls back to
        // the default.
        if (currentSkin.equals("_blue")) {
            backgroundColorResId = com.symetor.asia.resource.R.color.resource_skin_color_dialog_fd_blue;
        } else if (currentSkin.equals("_dark")) {
            backgroundColorResId = com.symetor.asia.resource.R.color.resource_skin_color_dialog_fd_dark;
        } else {
            backgroundColorResId = com.symetor.asia.resource.R.color.resource_skin_color_dialog_fd;
        }
        int backgroundColor = ContextCompat.getColor(context, backgroundColorResId);
        listView.setBackgroundColor(backgroundColor);
        // The drawable name passes through the skin helper's prefix before lookup.
        String triangleUp = SkinManager.INSTANCE.getResourceHelper().applyPrefix("resource_skin_triangle_up");
        Drawable drawable = SkinManager.INSTANCE.getResourceHelper().getDrawable(imageView, triangleUp);
        imageView.setBackground(drawable);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PopupItemClickListener(this, 0));
    }

    public final class ChoiceAdapter extends BaseAdapter {
        public final String[] items;
        /**
         * Created on first use from the parent's context, then reused for every new row.
         */
        public LayoutInflater inflater;

        public ChoiceAdapter(String[] choices) {
            this.items = choices;
        }

        @Override
        public final int getCount() {
            return items.length;
        }

        @Override
        public final Object getItem(int position) {
            return items[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            View view1 = view;
            // Rows are recycled: only a null view is inflated, and a recycled one is refilled
            // below.
            if (view == null) {
                if (this.inflater == null) {
                    this.inflater = LayoutInflater.from(parent.getContext());
                }
                LayoutInflater layoutInflater = inflater;
                view1 = layoutInflater.inflate(R.layout.market_dialog_minute_choose_item, parent, false);
            }
            // The row layout's root must be a TextView, or this cast throws.
            TextView textView = (TextView) view1;
            String item = items[position];
            textView.setText(item);
            // The selected row uses the brand blue; the others use the theme text color.
            if (selectedIndex == position) {
                textView.setTextColor(ContextCompat.getColor(parent.getContext(),
                        R.color.resource_color_brand_blue_49b7ff));
            } else {
                int colorResId = ThemeColors.getTextColor();
                Context context = parent.getContext();
                int colors = colorResId;
                textView.setTextColor(ContextCompat.getColor(context, colors));
            }
            Context context = view1.getContext();
            // Lets the hosting activity reapply skin attributes to the row when it is a
            // BaseActivity.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).onTargetViewSkinChanged(view1);
            }
            return view1;
        }
    }

    /**
     * Receives the chosen row's index and text.
     */
    public interface ItemSelectListener {
        void onItemSelected(int index, String item);
    }
}
