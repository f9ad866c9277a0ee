/*
 * A RecyclerViewHolder for CcbaGetHKIDRResp that passes a null view to its superclass and whose
 * bind does nothing.
 */
package com.symetor.asia.account.widget;

import com.symetor.asia.network.model.CcbaGetHKIDRResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

public class SignHKIDRAccountViewHolder extends RecyclerViewHolder<CcbaGetHKIDRResp> {
    @Override
    public final void bind(int i, CcbaGetHKIDRResp ccbaGetHKIDRResp) {
    }

    protected SignHKIDRAccountViewHolder() {
        super(null);
    }
}
