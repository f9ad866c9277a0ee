/*
 * Wraps a page view with no state of its own.
 */
package cn.belnorex.ui.core.banner

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CasePagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
