/*
 * A RecyclerView adapter that lists the securities accounts in a CcbaGetHKIDRResp, one row for
 * each entry of getSecAccList. Each row is inflated from layout_signhkidr_account and shows the
 * account number. The select icon is shown only for accounts whose HKIDR consent was submitted.
 * The response field must be set before the RecyclerView asks for a count or binds a row.
 */
package com.symetor.asia.account.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.account.R;
import com.symetor.asia.network.model.CcbaGetHKIDRResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

public class SignHKIDRAccountAdapter extends RecyclerView.Adapter {
    public CcbaGetHKIDRResp response;

    /**
     * Holds the two row views, which onCreateViewHolder looks up once so binding needs no further
     * lookups; its bind does nothing, and onBindViewHolder fills the views directly.
     */
    public final class AccountViewHolder extends RecyclerViewHolder<CcbaGetHKIDRResp> {
        public TextView accountText;
        public ImageView selectIcon;

        public AccountViewHolder(View view) {
            super(view);
        }

        @Override
        public final void bind(int i, CcbaGetHKIDRResp ccbaGetHKIDRResp) {
        }
    }

    @Override
    public final int getItemCount() {
        CcbaGetHKIDRResp ccbaGetHKIDRResp = this.response;
        // A null list counts as zero rows, so the adapter shows nothing.
        if (ccbaGetHKIDRResp.getSecAccList() != null) {
            return ccbaGetHKIDRResp.getSecAccList().size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
        CcbaGetHKIDRResp ccbaGetHKIDRResp = this.response;
        if (ccbaGetHKIDRResp.getSecAccList() == null || ccbaGetHKIDRResp.getSecAccList().size() <= 0) {
            return;
        }
        TextView textView = accountViewHolder.accountText;
        ImageView imageView = accountViewHolder.selectIcon;
        textView.setText(ccbaGetHKIDRResp.getSecAccList().get(i).getAccNo());
        if (ccbaGetHKIDRResp.getSecAccList().get(i).getSubmittedHKidrConsent()) {
            // 0 is View.VISIBLE and 8 is View.GONE, so for an account without consent the icon is
            // hidden and takes up no space.
            imageView.setVisibility(0);
        } else {
            imageView.setVisibility(8);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AccountViewHolder accountViewHolder = new AccountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_signhkidr_account, viewGroup, false));
        accountViewHolder.accountText = (TextView) accountViewHolder.itemView.findViewById(R.id.tv_account);
        accountViewHolder.selectIcon = (ImageView) accountViewHolder.itemView.findViewById(R.id.img_select);
        return accountViewHolder;
    }
}
