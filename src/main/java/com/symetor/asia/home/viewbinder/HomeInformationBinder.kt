/*
 * Shows a MoreActionConfig as a card with a "see more" link, a non-scrolling list of MenuItem2
 * rows and a status overlay. On each bind, the row adapter gets item.list, and item.limit chooses
 * the overlay state. A limit of 0 shows loading and 1 shows failed. Any other value shows the
 * empty view when the list is empty and otherwise hides all three states. The holder builds the
 * three state views once and registers each for a skinned background when its context is a
 * BaseActivity.
 */
package com.symetor.asia.home.viewbinder

import com.symetor.asia.base.skin.model.createSkinView
import app.listener.SwitchClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.R
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import app.brief.data.MenuItem2
import app.brief.data.MoreActionConfig
import theme.ThemeColors
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class HomeInformationBinder :
    ItemViewBinder<MoreActionConfig, HomeInformationBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MoreActionConfig) {
        // Set again on every bind so the link always refers to the item currently shown.
        holder.seeMore.setOnClickListener(SwitchClickListener(item, holder, 12))
        val adapter = holder.adapter
        val list = item.list
        adapter.items = list
        adapter.notifyDataSetChanged()

        val mStatusContainer = holder.statusContainer
        // Connects the retry view, found by id rtv_retry, to a callback built from the current
        // item.
        mStatusContainer.setChildClickListener(
            R.id.rtv_retry,
            OrderShortCutCallback(item, 14)
        )

        // Example: a limit of 2 with three rows hides the overlay and shows the list, while a
        // limit of 2 with no rows shows the empty view.
        when (item.limit) {
            0 -> {
                mStatusContainer.showLoading()
            }
            1 -> {
                mStatusContainer.showFailed()
            }
            else -> {
                if (list.isEmpty()) {
                    mStatusContainer.showEmpty()
                } else {
                    mStatusContainer.hideFailed()
                    mStatusContainer.hideLoading()
                    mStatusContainer.hideEmpty()
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_information_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            // Applies the active skin again whenever the card becomes visible.
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val statusContainer: FailedLoadingEmptyLayout =
            view.findViewById(R.id.flel_status_container)
        val seeMore: TextView = view.findViewById(R.id.tv_see_to_more)
        val adapter = MultiTypeAdapter()


        init {
            val mRecyclerView: RecyclerView = view.findViewById(R.id.rv_information)
            val mTitle: TextView = view.findViewById(R.id.tv_title)
            val context = view.context
            // The failed layout is inflated with no parent, so the layout_ attributes on its root
            // are not applied.
            statusContainer.setFailedView(
                LayoutInflater.from(context).inflate(R.layout.resource_layout_failed, null)
            )
            statusContainer.setLoadingView(StatusUiHelper.createLoadingView(context))
            statusContainer.setEmptyView(
                StatusUiHelper.createEmptyView(context)
            )
            // Each state view gets the same skin key for its background, so loading, failed and
            // empty all match the card color after a skin change.
            val loadingRootSkinView = statusContainer.getLoadingView().createSkinView(
                SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"
            )
            val failRootSkinView = statusContainer.getFailedView().createSkinView(
                SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"
            )
            val emptyRootSkinView = statusContainer.getEmptyView().createSkinView(
                SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"
            )
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, failRootSkinView)
            }
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, loadingRootSkinView)
            }
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, emptyRootSkinView)
            }

            adapter.register(MenuItem2::class.java, HomeInformationItemBinder())
            // Vertical scrolling is turned off, so the list does not handle vertical scrolls
            // itself.
            mRecyclerView.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            mRecyclerView.adapter = adapter
            // The first argument is a size in pixels, as the banner's dpToPx value shows, so 1
            // gives a one-pixel divider in the theme's divider color.
            mRecyclerView.addItemDecoration(
                LineDividerItemDecoration(
                    1,
                    ContextCompat.getColor(view.context, ThemeColors.dividerColor()),
                    0,
                    false,
                    false
                )
            )
        }
    }
}
