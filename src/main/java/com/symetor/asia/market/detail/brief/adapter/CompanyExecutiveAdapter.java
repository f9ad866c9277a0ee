/*
 * Lists a company's executives, each row showing name and position with background text that can
 * be expanded under a rotating arrow. The adapter never enables the footer loading row, so the
 * base class's load-more calls do not apply here. Per-row expand state lives in executiveStates,
 * keyed by adapter position; bind reads it to set the arrow rotation and the text's visibility,
 * and rows without a state show collapsed. Rows are re-skinned on attach, and measureWidth
 * measures a view against its LinearLayout parent's usable width.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ClickAction;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.HKCompanyResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

public class CompanyExecutiveAdapter extends AbsInfoFooterLoadingAdapter<HKCompanyResp.ComExecutiveModel> {

    /**
     * Keyed by position, not by model, so a saved state stays with its position if the data list
     * is replaced or reordered.
     */
    public final SparseArray<ExpandState> executiveStates = new SparseArray<>();

    public CompanyExecutiveAdapter(RecyclerView recyclerView) {
        super(recyclerView, false);
    }

    @Override
    public final RecyclerViewHolder createDataViewHolder(ViewGroup parent) {
        return new ExecutiveViewHolder(parent);
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.itemView.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) holder.itemView.getContext();
            activity.onTargetViewSkinChanged(holder.itemView);
        }
    }

    /*
     * ============================================================
     * view holder
     * ============================================================
     */

    public final class ExecutiveViewHolder extends RecyclerViewHolder<HKCompanyResp.ComExecutiveModel> {

        public final TextView nameView;
        public final TextView positionView;
        public final TextView contentView;
        public final ImageView arrowView;
        public final CompanyExecutiveAdapter adapter = CompanyExecutiveAdapter.this;

        public ExecutiveViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_company_executive_holder_item, parent, false));
            nameView = (TextView) itemView.findViewById(R.id.tv_title);
            positionView = (TextView) itemView.findViewById(R.id.position);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            arrowView = (ImageView) itemView.findViewById(R.id.tv_arrow);
            // The background drawable is looked up by a skin-prefixed name, so it follows the
            // active skin.
            contentView.setBackground(SkinManager.INSTANCE.getResourceHelper().getDrawable(contentView,
                    SkinManager.INSTANCE.getResourceHelper().applyPrefix("resource_scale1_solid_shape_radius_4")));
            itemView.setOnClickListener(new ClickAction(this, 1));
        }

        @Override
        public final void bind(int position, HKCompanyResp.ComExecutiveModel model) {
            // bind sets every view each time, because a recycled holder still carries the rotation
            // and visibility of its previous row.
            ExpandState state = executiveStates.get(position);
            nameView.setText(model.name);
            positionView.setText(model.position);
            contentView.setText(model.background);
            // No saved state means collapsed: the arrow is rotated to -90 and the background text
            // is gone.
            if (state == null) {
                arrowView.setRotation(-90);
                contentView.setVisibility(View.GONE);
            } else {
                arrowView.setRotation(state.rotation);
                contentView.setVisibility(state.expanded ? View.VISIBLE : View.GONE);
            }

            // INVISIBLE rather than GONE keeps the arrow's space in the layout, and the arrow is
            // shown only when there is background text to expand.
            if (TextUtils.isEmpty(model.background)) {
                arrowView.setVisibility(View.INVISIBLE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Measures the view with its width limited to the content width of its parent,
         * or to the screen width when it has no parent.
         *
         * @param view the view to measure
         */
        public static void measureWidth(View view) {
            int screenWidth;
            // The parent must be a LinearLayout and the view's layout params
            // LinearLayout.LayoutParams, or these casts throw ClassCastException.
            LinearLayout parent = (LinearLayout) view.getParent();
            if (parent != null) {
                int pWidth = parent.getMeasuredWidth();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                // e.g. a parent measured at 1080 with padding 32 and 32 and margins 16 and 16
                // leaves 1080 - 96 = 984 px.
                screenWidth = pWidth - (parent.getPaddingStart() + parent.getPaddingEnd()
                        + lp.leftMargin + lp.rightMargin);
            } else {
                screenWidth = view.getResources().getDisplayMetrics().widthPixels;
            }
            // A height spec of 0 is UNSPECIFIED with size 0, so the height follows the content
            // while the width is capped at the computed limit.
            view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), 0);
        }
    }

    public final class ExpandState {
        /**
         * Degrees that bind applies to the arrow.
         */
        public int rotation;
        /**
         * Whether bind shows the background text for this position.
         */
        public boolean expanded;
    }
}
