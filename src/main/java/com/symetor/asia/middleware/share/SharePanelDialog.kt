/*
 * Shows a bottom-sheet dialog for choosing a share target, with an inner RecyclerView adapter that
 * turns SharePlatform values into ShareItem rows. The adapter builds its items once in init, from
 * the caller's list or, when that list is empty, from a fixed default set of six platforms. Each
 * bound row shows the item's icon and label and gets a fresh ShareItemClickListener carrying the
 * item, the adapter and the dialog, which is why ShareAdapter is an inner class with access to the
 * enclosing dialog.
 */
package com.symetor.asia.middleware.share

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.share.core.constant.SharePlatform
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.jockey.provider.SharePanelListener
import com.google.android.material.bottomsheet.BottomSheetDialog

class SharePanelDialog : BottomSheetDialog {

    var isHandled = false

    constructor() : super(null as Context) {
        throw NullPointerException()
    }

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // android:windowTranslucentStatus true
        window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // ColorDrawable(0) is fully transparent, so the sheet container draws no background of its
        // own; the window!! calls rely on the dialog already having a window when onCreate runs.
        window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundDrawable(ColorDrawable(0))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * One panel row: a drawable id and a string id for display, plus the platform handed to the
     * click listener.
     */
    data class ShareItem(
        @DrawableRes val iconRes: Int,
        @StringRes val textRes: Int,
        val platform: SharePlatform
    )

    class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_share_icon)
        val nameView: TextView = itemView.findViewById(R.id.tv_share_name)
    }

    inner class ShareAdapter(
        list: ArrayList<SharePlatform>,
        val listener: SharePanelListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Filled in init in list order, one ShareItem per platform; getItemCount and
         * onBindViewHolder read it by position.
         */
        val items = arrayListOf<ShareItem>()

        init {
            // An empty list selects the six defaults below; a non-empty list is used as given,
            // keeping its order and any duplicates.
            if (list.isEmpty()) {
                arrayListOf(
                    SharePlatform.WEIXIN_CHAT,
                    SharePlatform.WEIXIN_TIMELINE,
                    SharePlatform.FACEBOOK,
                    SharePlatform.WHATSAPP,
                    SharePlatform.COPY_LINK,
                    SharePlatform.EXPLORE
                ).forEach {
                    items.add(
                        ShareItem(
                            iconRes = when (it) {
                                SharePlatform.WHATSAPP -> R.drawable.resource_ic_whatsapp
                                else -> R.drawable.resource_ic_whatsapp
                            },
                            textRes = when (it) {
                                SharePlatform.WHATSAPP -> R.string.resource_text_whatsapp
                                else -> R.string.resource_text_whatsapp
                            },
                            platform = it
                        )
                    )
                }
            } else {
                // Same mapping as the default branch, applied to the caller's platforms.
                list.forEach {
                    items.add(
                        ShareItem(
                            iconRes = when (it) {
                                SharePlatform.WHATSAPP -> R.drawable.resource_ic_whatsapp
                                else -> R.drawable.resource_ic_whatsapp
                            },
                            textRes = when (it) {
                                SharePlatform.WHATSAPP -> R.string.resource_text_whatsapp
                                else -> R.string.resource_text_whatsapp
                            },
                            platform = it
                        )
                    )
                }
            }

        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.resource_layout_share_item, null)

            return ShareViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates a ShareViewHolder for every
            // viewType.
            val shareViewHolder = holder as ShareViewHolder

            val item = items[position]

            shareViewHolder.iconView.setImageResource(item.iconRes)
            shareViewHolder.nameView.setText(item.textRes)
            // The listener receives the bound item, this adapter and the enclosing
            // dialog. It is reset on every bind, so a recycled view never keeps an old item.
            shareViewHolder.itemView.setOnClickListener(
                ShareItemClickListener(
                    item,
                    this,
                    this@SharePanelDialog
                )
            )
        }
    }
}
