/*
 * Updates RealTimeFragment's views in one of two modes chosen by type. Mode 0 handles the Status
 * of category loading. On success it shows or hides the category bar, settles the current
 * category, shows loading and requests news. On failure it hides the bar, shows the failed state
 * and opens an error dialog. Any other mode takes a hasMore flag and a news list, fills the
 * adapter, shows the empty or content state and finishes the load-more. Every view lookup goes
 * through requireView, which throws if the fragment has no view.
 */
package realtime

import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.mapper.MarketDataCallback
import app.widget.AppLanguage
import model.NewsCategory
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.information.R
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.middleware.model.Status
import app.util.CommonUtils

/**
 * Mode 0 casts results to Status and other modes cast them to Pair, so the wrong payload for a
 * mode throws ClassCastException.
 */
class RealtimeChangeObserver(private val fragment: RealTimeFragment, private val type: Int) : Observer<Any> {
    override fun onChanged(result: Any?) {
        when (type) {
            // A null result is skipped, and Status values other than Success or Failed change
            // nothing.
            0 -> (result as Status?)?.run {
              when(result){
                  is Status.Success -> {
                      // isSelected is false after success and true after failure.
                      fragment.isSelected = false

                      if (fragment.isShowCategory) {
                          (fragment.requireView().findViewById<View>(R.id.ll_category) as RelativeLayout).visibility = View.VISIBLE
                      } else {
                          (fragment.requireView().findViewById<View>(R.id.ll_category) as RelativeLayout).visibility = View.GONE
                      }

                      // A category given in the arguments (the realTimeNews link) is kept; else the
                      // first loaded one. With none loaded, both fall back to empty strings.
                      val categoryCode = fragment.currentCategory.code.ifEmpty { fragment.viewModel.items.value?.firstOrNull()?.code ?: "" }
                      val categoryName = fragment.currentCategory.title.ifEmpty { fragment.viewModel.items.value?.firstOrNull()?.title ?: "" }
                      (fragment.requireView().findViewById<View>(R.id.cb_category_selector) as CheckBox).text = categoryName
                      // Saving the resolved pair keeps it for later loads; for example, an empty
                      // current category with first item ("A", "1") becomes NewsCategory("A",
                      // "1").
                      fragment.currentCategory = NewsCategory(categoryName, categoryCode)

                      (fragment.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showLoading()
                      // The loading state is shown before the first page is requested with null
                      // and false.
                      fragment.loadMoreNews(null, false)
                  }
                  is Status.Failed -> {
                      (fragment.requireView().findViewById<View>(R.id.ll_category) as RelativeLayout).visibility = View.GONE
                      fragment.isSelected = true
                      (fragment.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showFailed()
                      CommonUtils.showNetworkErrorDialog(fragment.requireContext(), result.error)
                  }
                  else -> {
                  }
              }
            }
            else -> (result as Pair<*, *>?)?.let {
                // The first element is the hasMore flag and the second is the page's items; both
                // casts are unchecked.
                val hasMore = it.first as Boolean
                val result = it.second as List<Any>

                Logs.info(MarketDataCallback.appendFlag("RealTimeFragment list isEmpty is ", result.isEmpty()))

                if (result.isEmpty()) {
                    (fragment.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showEmpty()
                } else {
                    (fragment.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showContent()
                }

                // The adapter's items are replaced wholesale, not appended.
                fragment.multiTypeAdapter.items = result
                // hasMore tells the wrapper whether further loading stays enabled.
                fragment.loadMoreWrapper.finishLoad(hasMore)

                // This runs only in English and while the fragment is visible to the user; posting
                // it queues the runnable on the checkbox's message queue.
                if (AppLanguage.isEnglish() && fragment.userVisibleHint) {
                    (fragment.requireView().findViewById<View>(R.id.cb_switch_eng) as CheckBox).post(WarrantsDispatchRunnable(fragment, 9))
                }
            }
        }
    }
}
