/*
 * Feeds the horizontally scrollable warrants table: WarrantsModel entries become
 * WarrantsItemHolder rows, and any other DelayModel becomes a tail row. Each row's scroll view
 * must track linkageScrollView. Attach registers one LinkageScrollListener per row, both in
 * rowListeners and in the linkage's listener list, and detach removes it. Bind and attach both
 * queue a pre-draw sync when a row's scrollX has drifted from the linkage.
 */
package com.symetor.asia.market.detail.warrants

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.network.model.market.DelayModel
import com.symetor.asia.network.model.market.WarrantsModel
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder

class WarrantsItemAdapter(@JvmField val linkageScrollView: LinkageHorizontalScrollView)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Chosen from the item's type rather than its position, so a non-warrant entry anywhere in
         * items gets the tail layout.
         */
        private const val TYPE_EMPTY_TAIL = 1
    }

    @JvmField
    val items = arrayListOf<DelayModel>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        if (items[position] !is WarrantsModel) {
            return TYPE_EMPTY_TAIL
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Row and tail holders both pass through this cast, so every holder type created here must
        // extend RecyclerViewHolder.
        holder as RecyclerViewHolder<DelayModel>
        holder.data = items[position]
        holder.bind(position, holder.data)

        if (holder is WarrantsItemHolder) {
            val scrollView = holder.scrollView
            if (scrollView.scrollX != linkageScrollView.scrollX) {
                // 复用条目的滚动位置与联动视图不一致时，在绘制前同步
                scrollView.viewTreeObserver.addOnPreDrawListener(
                    WarrantsPreDrawListener2(scrollView, this)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY_TAIL) {
            return WarrantsTailHolder(parent)
        }
        val holder = WarrantsItemHolder(parent)
        // Each attached row joins the shared linkage's listener list (see onViewAttachedToWindow),
        // so a horizontal scroll is passed on to all attached rows.
        val touchListener = WarrantsTouchListener(this, holder, 0)
        holder.scrollView.setOnTouchListener(touchListener)

        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as RecyclerViewHolder<*>
        super.onViewAttachedToWindow(holder)
        // Requires the hosting context to be a BaseActivity; each attach reapplies the current
        // skin to the row.
        val context = holder.itemView.context
        (context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        // The containsKey check stops a row from registering twice in the linkage list; tail rows
        // never register.
        if (holder is WarrantsItemHolder && !rowListeners.containsKey(holder)) {
            val listener = LinkageScrollListener(this, holder)
            rowListeners[holder] = listener
            linkageScrollView.listeners.listeners.add(listener)
            // A cached row comes back without a bind, so it takes up the scroll it missed.
            if (holder.scrollView.scrollX != linkageScrollView.scrollX) {
                holder.scrollView.viewTreeObserver.addOnPreDrawListener(WarrantsPreDrawListener2(holder.scrollView, this))
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Holders with no entry, such as tail rows, stop here.
        val listener = rowListeners.remove(holder) ?: return
        linkageScrollView.listeners.listeners.remove(listener)
    }

    /**
     * Maps each attached row to its listener so that detach removes exactly the instance that
     * attach added.
     */
    private val rowListeners = HashMap<RecyclerView.ViewHolder, LinkageScrollListener>()

    /**
     * 联动事件
     */
    @JvmField
    var scrollSynced = false
}
