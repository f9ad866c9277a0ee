/*
 * A single click listener that works for many screens, choosing its behavior from the integer kind
 * and casting data to the type that kind expects. A data object of the wrong type makes the cast
 * throw ClassCastException when the view is clicked. Most kinds forward to one call on the target:
 * running a menu action, loading more comments or the watchlist, opening a web or stock page,
 * logging in, showing the keyboard or closing a dialog. Kind 1 is the complex one: it toggles an
 * executive row between expanded and collapsed, keeps the state per row in the adapter and
 * animates the arrow, the content height and, when needed, a scroll.
 */
package app.ui.actions

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import cn.belnorex.logger.Logs
import com.symetor.asia.account.widget.CcbaLoginView
import cn.belnorex.ui.core.VerificationCodeView
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.information.comment.CommentActivity
import com.symetor.asia.information.portfolio.WatchlistFragment
import com.symetor.asia.market.detail.brief.adapter.CollapseAnimatorListener
import com.symetor.asia.market.detail.brief.adapter.CompanyExecutiveAdapter
import com.symetor.asia.market.detail.brief.adapter.ExpandAnimatorListener
import com.symetor.asia.market.detail.brief.adapter.ScrollAnimatorUpdateListener
import com.symetor.asia.market.detail.capital.MultiBigOrderFlowLayout
import com.symetor.asia.market.detail.capital.ShortSellLayout
import com.symetor.asia.market.graph.layout.GraphInfoListLayout
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.mine.model.FavoriteItem
import com.symetor.asia.mine.viewbinder.FavoriteItemViewBinder
import com.symetor.asia.network.model.market.RankItemResp
import app.dialog.BottomListDialog
import app.dialog.OptionChooseDialog
import app.barcode.MarketUiHelper
import app.global.AnimatorUpdateDispatcher
import app.brief.data.MenuItem2
import com.symetor.asia.information.model.NewsItem
import app.order.RouteHelper

class ClickAction(val data: Any?, val kind: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val item = data as MenuItem2
        item.action()
      }
      1 -> {
        // Click the executive view
        val holder = data as CompanyExecutiveAdapter.ExecutiveViewHolder
        val arrowIcon: View = holder.arrowView
        val adapter: CompanyExecutiveAdapter = holder.bindingAdapter as CompanyExecutiveAdapter
        val contentMessage: TextView = holder.contentView
        // Rows with no content text cannot expand, so the click does nothing.
        if (!TextUtils.isEmpty(contentMessage.text)) {
          // The state key is the row's position minus the header count. For example, adapter
          // position 5 with 2 headers gives index 3, which keeps keys stable for data rows.
          val index: Int = holder.adapterPosition - adapter.headers.size
          val states: SparseArray<CompanyExecutiveAdapter.ExpandState> = adapter.executiveStates
          // A row never clicked gets a fresh ExpandState; it is stored only by the put below.
          val state: CompanyExecutiveAdapter.ExpandState = states.get(index, adapter.ExpandState())
          // Holds the state before toggling: true means this click collapses the row.
          val toCollapsed: Boolean = state.expanded
          state.expanded = !state.expanded
          // An expanded arrow rests at 0 degrees and a collapsed one at -90; the arrow is set at
          // once, and the animations below run it between the same two angles.
          if (!toCollapsed) {
            state.rotation = 0
          } else {
            state.rotation = -90
          }
          states.put(index, state)
          arrowIcon.rotation = state.rotation.toFloat()
          // The content is made visible in both branches, before measuring, so it can be measured
          // and shown while its height animates.
          contentMessage.visibility = View.VISIBLE
          if (state.expanded) {
            // ready for expand
            CompanyExecutiveAdapter.ExecutiveViewHolder.measureWidth(contentMessage)
            val contentHeight: Int = contentMessage.measuredHeight
            // Space left below the row is the list height minus the row's y and height. For
            // example, a 1000 px list with a 200 px row at y 800 leaves 0, which is not above 0,
            // so the list scrolls by the full content height; if there is room, no scroll.
            val offsetNeed: Int = if (adapter.recyclerView
                    .measuredHeight - holder.itemView.y - holder.itemView
                    .measuredHeight > 0
            ) {
              0
            } else {
              contentHeight
            }
            val offsetNeedFinal: Int = offsetNeed
            Logs.debug("animate expand content height = $contentHeight")

            // The view's tag holds the last animation; a running one is ended first so it jumps to
            // its final state instead of fighting the new animators.
            if (contentMessage.tag is AnimatorSet) {
              val animation: AnimatorSet = contentMessage.tag as AnimatorSet
              if (animation.isRunning) {
                animation.end()
              }
            }

            val arrowAnimator = ObjectAnimator.ofFloat(arrowIcon, "rotation", -90f, 0f)

            // Height runs from 0 up to the measured content height; the dispatcher with code 1
            // applies each value to the holder.
            val animator = ValueAnimator.ofInt(0, contentHeight)
            animator.addUpdateListener(AnimatorUpdateDispatcher(holder, 1))
            animator.addListener(ExpandAnimatorListener(holder, offsetNeedFinal))

            val animatorSet = AnimatorSet()
            val set = animatorSet.play(arrowAnimator).with(animator)

            // The scroll animator is added only when there is an offset, and it runs together with
            // the arrow and height animators.
            if (offsetNeedFinal > 0) {
              val scrollAnimator = ValueAnimator.ofInt(0, offsetNeedFinal)
              scrollAnimator.addUpdateListener(ScrollAnimatorUpdateListener(holder))
              set.with(scrollAnimator)
            }

            animatorSet.start()
            // Kept on the tag so the next click can end this animation.
            contentMessage.tag = animatorSet
          } else {
            // ready for collapse
            CompanyExecutiveAdapter.ExecutiveViewHolder.measureWidth(contentMessage)
            val contentHeightFinal: Int = contentMessage.measuredHeight
            Logs.debug("animate collapse content height = $contentHeightFinal")

            if (contentMessage.tag is AnimatorSet) {
              val animation: AnimatorSet = contentMessage.tag as AnimatorSet
              if (animation.isRunning) {
                animation.end()
              }
            }
            val arrowAnimator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0f, -90f)
            // Collapsing runs the height from the measured value back down to 0, with the same
            // dispatcher, and its listener finishes the collapse.
            val animator = ValueAnimator.ofInt(contentHeightFinal, 0)
            animator.addUpdateListener(AnimatorUpdateDispatcher(holder, 1))
            animator.addListener(CollapseAnimatorListener(holder))
            val animatorSet = AnimatorSet()
            animatorSet.play(arrowAnimator).with(animator)
            animatorSet.start()
            contentMessage.tag = animatorSet
          }
        }
      }

      2 -> run {
        val activity = data as CommentActivity
        Logs.info("commentActivity load more click")
        activity.loadMoreComments()
      }
      3 -> run {
        val item = data as NewsItem
        val url = item.contentUrl
        val context = AppActivityManager.instance.topActivity
        // The title stays null when there is no top activity, and an empty string is passed
        // instead.
        var title: String? = null
        if (context != null) {
          title = context.getString(R.string.resource_text_article)
        }
        RouteHelper.openWebPageWithTitle(url, title ?: "")
      }

      4 -> run {
        val layout = data as MultiBigOrderFlowLayout
        RouteHelper.openStockPage(
          layout.context, layout.highMarketCode, layout.highStockName, layout.realStockCode, layout.highStockType
        )
      }

      5 -> run {
        val layout = data as ShortSellLayout
        MarketUiHelper.showExplainDialog(3, layout.context)
      }

      6 -> run {
        // handle click event
        val itemView: View = (data as FavoriteItemViewBinder.ViewHolder).itemView
        val tag = itemView.tag
        // Safe cast: when the item view's tag is not a FavoriteItem, the click is ignored.
        val item: FavoriteItem? = tag as? FavoriteItem
        if (item != null) {
          val url: String = item.url
          Logs.info("favorite item click, url is $url")
          RouteManager.openWebPage(view.context, url)
        }
      }

      7 -> run {
        val item = data as RankItemResp
        // Null response fields become empty strings before they reach the route, and the name
        // combines the short and English names.
        RouteHelper.openStockPage(
          view.context,
          item.exchangeId.orEmpty(),
          MarketHelper.getBilingualName(
            item.secuAbbr.orEmpty(),
            item.englishName.orEmpty()
          ),
          item.sctyId.orEmpty(),
          item.stock_type.orEmpty()
        )
      }

      8 -> run {
        (data as WatchlistFragment).loadWatchlist()
      }

      9 -> run {
        (data as CcbaLoginView).login()
      }

      10 -> run {
        (data as VerificationCodeView).showSoftInput()
      }

      11 -> run { (data as BottomListDialog<*>).dialog.dismiss() }
      12 -> run { (data as OptionChooseDialog<*>).dialog.dismiss() }
      else -> {
        val layout = data as GraphInfoListLayout
        layout.dealDetailPanel.visibility = View.GONE
        layout.levelList.visibility = View.VISIBLE
      }
    }
  }
}
