/*
 * Load-more wrapper whose footer is the layout_signhkidr_account ViewFlipper from
 * com.symetor.asia.account resources, inflated when the adapter is attached to a RecyclerView.
 */
package com.symetor.asia.resource.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.account.R

class SignHKIDRAccountOldAdapter : BaseLoadMoreWrapper() {

    private lateinit var footer: ViewFlipper

    /**
     * Returns the footer inflated on attach; it throws if asked for before
     * onAttachedToRecyclerView has run.
     */
    override fun createLoadingView(parent: ViewGroup?): ViewFlipper {
        return footer
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val inflater = LayoutInflater.from(recyclerView.context)
        footer = inflater.inflate(R.layout.layout_signhkidr_account, recyclerView, false) as ViewFlipper
    }
}
